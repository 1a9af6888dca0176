/*
 * Compiles a vertex and a fragment shader, links them into a program and caches name-to-location
 * lookups for that program. link must run with a GL context current before use or getLocation.
 * Compile and link errors throw an Exception carrying the GL info log, passed through sneakyThrow
 * so no throws clause is needed. deleteShaders frees the GL objects and zeroes the ids.
 */
package com.solmerel.video.avatar.record;

import android.opengl.GLES20;
import android.util.Log;

import java.util.HashMap;

public class GlslShader {
  public int fragmentShader = 0;
  public int program = 0;
  private int vertexShader = 0;
  /**
   * Maps each found name to its Integer location; cleared whenever link completes without
   * throwing, since locations belong to one program.
   */
  private final HashMap locations = new HashMap();

  /**
   * Returns 0 without throwing when glCreateShader fails, as it does with no current context.
   */
  private int compileShader(int shaderType, String shaderText) {
      int shader = GLES20.glCreateShader(shaderType);
      if (shader != 0) {
          GLES20.glShaderSource(shader, shaderText);
          GLES20.glCompileShader(shader);
          int[] compileStatus = new int[1];
          GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
          if (compileStatus[0] == 0) {
              String msg = GLES20.glGetShaderInfoLog(shader);
              GLES20.glDeleteShader(shader);
              throw sneakyThrow(new Exception(msg));
          }
      }
      return shader;
  }

  public void deleteShaders() {
    GLES20.glDeleteShader(fragmentShader);
    GLES20.glDeleteShader(vertexShader);
    GLES20.glDeleteProgram(program);
    vertexShader = 0;
    fragmentShader = 0;
    program = 0;
  }

  /**
   * Looks the name up among attributes first, then uniforms. A -1 result is logged and returned
   * but not cached, so each later call looks it up again.
   */
  public int getLocation(String name) {
    int location = 0;
    if (this.locations.containsKey(name)) {
        location = (Integer) this.locations.get(name);
    }else {
      location = GLES20.glGetAttribLocation(this.program, name);
      if (location == -1) {
        location = GLES20.glGetUniformLocation(this.program, name);
      }
      if (location == -1) {
        Log.d("GlslShader", "Could not get attrib location for " + name);
      }else {
        this.locations.put(name, location);
      }
    }
    return location;
  }

  public void link(String vertSource, String fragSource) {
      vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertSource);
      fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragSource);
      int p = GLES20.glCreateProgram();
      // If glCreateProgram returns 0, linking is skipped and program becomes 0.
      if (p != 0) {
          GLES20.glAttachShader(p, vertexShader);
          GLES20.glAttachShader(p, fragmentShader);
          GLES20.glLinkProgram(p);
          int[] linked = new int[1];
          GLES20.glGetProgramiv(p, GLES20.GL_LINK_STATUS, linked, 0);
          if (linked[0] != 1) {
              String msg = GLES20.glGetProgramInfoLog(p);
              // The failed program and its shaders go; the previous program stays in use.
              GLES20.glDeleteShader(vertexShader);
              GLES20.glDeleteShader(fragmentShader);
              GLES20.glDeleteProgram(p);
              throw sneakyThrow(new Exception(msg));
          }
      }
      // Locations cached for the old program are dropped here.
      program = p;
      locations.clear();
  }

  public void use() {
    GLES20.glUseProgram(this.program);
  }

  // Throws a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Because of erasure the cast to T is never checked, so the checked Exception leaves
    // unchanged. Callers write throw sneakyThrow(...) so the compiler sees that path end.
    throw (T) thrown;
  }
}
