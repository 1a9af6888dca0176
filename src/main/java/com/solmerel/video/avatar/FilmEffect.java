/*
 * Holds the film-look settings as shared static state and feeds them to a GLES 2.0 shader program.
 * reset and applyPreset write the grading values, and each toggle method flips one overlay between
 * 0 and a single fixed intensity. loadTextures uploads the noise and canvas drawables into
 * textures once a GL context is current. Each applyUniforms call then pushes every value as a
 * uniform, draws fresh random numbers, advances the wobble and light-leak animation, and binds the
 * two textures to units 1 and 2. Because all state is static, every caller shares one set of
 * settings.
 */
package com.solmerel.video.avatar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.solmerel.video.avatar.glsurfaceview.PreviewVideoGLSurfaceView;

import java.util.Random;

public class FilmEffect {
	
	/**
	 * Each applyUniforms call sets both to new values in [0, 1). randomValue also decides whether
	 * a new light leak may start.
	 */
	public static float randomValue;
	public static float randomValue2;
	/**
	 * Light-leak position sent as randomLeakX and randomLeakY. leakX drifts by 0.01 per call: it
	 * increases when leakSeed is above 0.5 and decreases otherwise.
	 */
	public static float leakX;
	public static float leakY;
	public static float leakSeed;
	/**
	 * These are sent unchanged as imageWidth and imageHeight. Nothing here assigns them, so they
	 * stay 0 until a caller sets them.
	 */
	public static float imageWidth;
	public static float imageHeight;
	public static float redShadowAmount = 0f;
	public static float redHighsAmount = 0f;
	public static float greenShadowAmount = 0f;
	public static float greenHighsAmount = 0f;
	public static float blueShadowAmount = 0f;
	public static float blueHighsAmount = 0f;
	public static float desaturation = 1f;
	public static float vignette = 0f;
	public static float worn = 0f;
	/**
	 * leakAmount is the current, fading strength sent as the leak uniform. leakBase is the
	 * strength a new leak starts at, so with leakBase 0 new leaks start at 0.
	 */
	public static float leakAmount = 0f;
	public static float leakBase = 0f;
	public static float grain = 0f;
	public static float screen = 0f;
	public static float brightness = 1.0f;// 1.0 is default
	public static float contrast = 1.0f;// 1.0 is default
	/**
	 * Triangle-wave state for the wobble. sineTime climbs by 0.001 per call until it is above
	 * 0.04, then falls by 0.001 until it is below 0.001.
	 */
	public static float sineTime = 0;
	public static boolean sineRising = false;
	public static float randomSineValue;
	
	/**
	 * Every location is looked up again on each applyUniforms call, so these never hold a value
	 * from a previous program.
	 */
	private static int imageWidthLoc;
	private static int imageHeightLoc;
	private static int desaturationLoc;
	private static int vignetteLoc;
	private static int wornLoc;
	private static int leakLoc;
	private static int grainLoc;
	private static int screenLoc;
	private static int brightnessLoc;
	private static int contrastLoc;
	private static int randomLoc;
	private static int random2Loc;
	private static int randomLeakXLoc;
	private static int randomLeakYLoc;
	private static int redShadowLoc;
	private static int redHighsLoc;
	private static int greenShadowLoc;
	private static int greenHighsLoc;
	private static int blueShadowLoc;
	private static int blueHighsLoc;
	private static int noiseTextureLoc;
	private static int canvasTextureLoc;
	private static int randomSineLoc;
	
	/**
	 * Texture names written by glGenTextures in loadTextures. They stay 0 until it runs.
	 */
	public static int[] noiseTextureIds = new int[1];
	public static int[] canvasTextureIds = new int[1];
	
	/**
	 * Restores the neutral look: brightness, contrast and desaturation go back to 1, and all
	 * colour and overlay amounts go to 0. Leak position, random values and sine state are left as
	 * they are.
	 */
	public static void reset() {
		
		FilmEffect.contrast = 1f;
		FilmEffect.desaturation = 1f;
		FilmEffect.brightness = 1f;
		
		FilmEffect.redShadowAmount = 0f;
		FilmEffect.redHighsAmount = 0f;
		FilmEffect.greenShadowAmount = 0f;
		FilmEffect.greenHighsAmount = 0f;
		FilmEffect.blueShadowAmount = 0f;
		FilmEffect.blueHighsAmount = 0f;
		
		FilmEffect.vignette = 0f;
		FilmEffect.worn = 0f;
		FilmEffect.leakBase = 0f;
		FilmEffect.leakAmount = 0f;
		FilmEffect.grain = 0f;
		FilmEffect.screen = 0f;
	}
	
	/**
	 * Needs a current GL context on the calling thread and PreviewVideoGLSurfaceView.appContext
	 * already set. Each call generates new texture names and overwrites the stored ones.
	 */
	public static void loadTextures() {
			
		// generate noise texture
		/// Generate a texture object
		GLES20.glGenTextures ( 1, noiseTextureIds, 0 ); 
		// Bind the texture object
		if(noiseTextureIds[0] != 0){
			BitmapFactory.Options options = new BitmapFactory.Options();
		    // inScaled false keeps the bitmap at its stored pixel size instead of scaling it for
		    // screen density.
		    options.inScaled = false;   
			Bitmap bmp = BitmapFactory.decodeResource(PreviewVideoGLSurfaceView.appContext.getResources(), R.drawable.noise, options);
			GLES20.glBindTexture ( GLES20.GL_TEXTURE_2D, noiseTextureIds[0] );
			// Load the bitmap into the bound texture.
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
	        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
			
			// texImage2D copies the pixels into GL, so the bitmap can be recycled straight after
			// the upload.
			bmp.recycle();
		}
		
		/// Generate a texture object
		GLES20.glGenTextures ( 1, canvasTextureIds, 0 ); 
		// Bind the texture object
		if(canvasTextureIds[0] != 0){
			// Same steps as above, for the canvas drawable and canvasTextureIds.
			BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inScaled = false;   
			Bitmap bmp = BitmapFactory.decodeResource(PreviewVideoGLSurfaceView.appContext.getResources(), R.drawable.canvas, options);
			GLES20.glBindTexture ( GLES20.GL_TEXTURE_2D, canvasTextureIds[0] );
			// Load the bitmap into the bound texture.
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
	        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
			
			bmp.recycle();
		}
	}
	
	/**
	 * glUniform sets values on the program currently in use, so GLProgram must already be current
	 * through glUseProgram. A name the shader lacks gives location -1, and GL ignores uniform
	 * calls at -1, so such uniforms are skipped quietly. Besides uploading, each call changes
	 * state: two new random values, one sine step and one leak step.
	 */
	public static void applyUniforms(int GLProgram) {
			
		imageWidthLoc = GLES20.glGetUniformLocation(GLProgram,"imageWidth"); 
		imageHeightLoc = GLES20.glGetUniformLocation(GLProgram,"imageHeight");
		GLES20.glUniform1f(imageWidthLoc, FilmEffect.imageWidth); 
		GLES20.glUniform1f(imageHeightLoc, FilmEffect.imageHeight);
			
		contrastLoc = GLES20.glGetUniformLocation(GLProgram,"fContrast");
		GLES20.glUniform1f(contrastLoc, FilmEffect.contrast); 
		
		desaturationLoc = GLES20.glGetUniformLocation(GLProgram,"desaturation");
		GLES20.glUniform1f(desaturationLoc, FilmEffect.desaturation); 
		
		brightnessLoc = GLES20.glGetUniformLocation(GLProgram,"fBrightness");
		GLES20.glUniform1f(brightnessLoc, FilmEffect.brightness); 
		
		vignetteLoc = GLES20.glGetUniformLocation(GLProgram,"vignette");
		GLES20.glUniform1f(vignetteLoc, FilmEffect.vignette); 
		
		wornLoc = GLES20.glGetUniformLocation(GLProgram,"worn");
		GLES20.glUniform1f(wornLoc, FilmEffect.worn); 
		
		grainLoc = GLES20.glGetUniformLocation(GLProgram,"grain");
		GLES20.glUniform1f(grainLoc,FilmEffect.grain); 
		
		screenLoc = GLES20.glGetUniformLocation(GLProgram,"screen");
		GLES20.glUniform1f(screenLoc,FilmEffect.screen);
		
		// A new Random on each call. Its draws feed random, random2, the wobble and any new leak.
		Random random = new Random();
		randomValue = random.nextFloat();
		randomValue2 = random.nextFloat();
		
		randomLoc = GLES20.glGetUniformLocation(GLProgram,"random");
		GLES20.glUniform1f(randomLoc,FilmEffect.randomValue); 
		
		random2Loc = GLES20.glGetUniformLocation(GLProgram,"random2");
		GLES20.glUniform1f(random2Loc,FilmEffect.randomValue2); 
		
		//give the shader a shaking effect by doing a sine wave around zero
		if(sineRising ==true) {
			sineTime -=.001f;
			if(sineTime < .001f) {
				sineRising = !sineRising;
			}
		} else {
			sineTime +=.001f;
			if(sineTime > 0.04f) {
				sineRising = !sineRising;
			}
		}
		// The argument is a random fraction of sineTime/5, at most about 0.008, so the result
		// stays tiny. For example, a draw of 0.5 with sineTime 0.04 gives sin(0.004), about 0.004.
		randomSineValue = (float) Math.sin(random.nextFloat() / 5.0f * sineTime);
		randomSineLoc = GLES20.glGetUniformLocation(GLProgram,"randomSine");
		GLES20.glUniform1f(randomSineLoc,FilmEffect.randomSineValue);
		
		// A new leak is considered only when randomValue exceeds 0.98, about one call in fifty.
		float leakChance = 0.98f;
		//only have leak it on an occational basis
		if(FilmEffect.randomValue > leakChance) {
			//we need a new leak so set it up
			if(FilmEffect.leakAmount < 0.01) {
				FilmEffect.leakX = random.nextFloat();
				FilmEffect.leakY = random.nextFloat();
				FilmEffect.leakSeed = random.nextFloat();
				FilmEffect.leakAmount = FilmEffect.leakBase;
				randomLeakXLoc = GLES20.glGetUniformLocation(GLProgram,"randomLeakX");
				GLES20.glUniform1f(randomLeakXLoc,FilmEffect.leakX); 
				randomLeakYLoc = GLES20.glGetUniformLocation(GLProgram,"randomLeakY");
				GLES20.glUniform1f(randomLeakYLoc,FilmEffect.leakY); 
				leakLoc = GLES20.glGetUniformLocation(GLProgram,"leak");
				GLES20.glUniform1f(leakLoc,FilmEffect.leakAmount);
			} else { //otherwise if we have a leak that is fading away, animate it
				// Drift and fade work as in the branch below. leakAmount drops by 0.02 only while
				// it is above 0, so the last step can leave it slightly below 0.
				if(FilmEffect.leakSeed > 0.5f) {
					FilmEffect.leakX += 0.01f;
				} else {
					FilmEffect.leakX -= 0.01f;
				}
				
				if(FilmEffect.leakAmount > 0.0f) {
					FilmEffect.leakAmount -= 0.02f;
				}
				
				randomLeakXLoc = GLES20.glGetUniformLocation(GLProgram,"randomLeakX");
				GLES20.glUniform1f(randomLeakXLoc,FilmEffect.leakX); 
				randomLeakYLoc = GLES20.glGetUniformLocation(GLProgram,"randomLeakY");
				GLES20.glUniform1f(randomLeakYLoc,FilmEffect.leakY); 
				leakLoc = GLES20.glGetUniformLocation(GLProgram,"leak");
				GLES20.glUniform1f(leakLoc,FilmEffect.leakAmount);
			}
		}
		else { //otherwise if we have a leak that is fading away, animate it
			// This branch runs on most calls, and leakX keeps drifting even after the leak has
			// fully faded.
			if(FilmEffect.leakSeed > 0.5f) {
				FilmEffect.leakX += 0.01f;
			} else {
				FilmEffect.leakX -= 0.01f;
			}
			
			if(FilmEffect.leakAmount > 0.0f) {
				FilmEffect.leakAmount -= 0.02f;
			}
			
			randomLeakXLoc = GLES20.glGetUniformLocation(GLProgram,"randomLeakX");
			GLES20.glUniform1f(randomLeakXLoc,FilmEffect.leakX); 
			randomLeakYLoc = GLES20.glGetUniformLocation(GLProgram,"randomLeakY");
			GLES20.glUniform1f(randomLeakYLoc,FilmEffect.leakY); 
			leakLoc = GLES20.glGetUniformLocation(GLProgram,"leak");
			GLES20.glUniform1f(leakLoc,FilmEffect.leakAmount);
		}
		
		// Per-channel shadow and highlight amounts, all 0 after reset.
		redShadowLoc = GLES20.glGetUniformLocation(GLProgram,"redShadow"); 
		GLES20.glUniform1f(redShadowLoc,FilmEffect.redShadowAmount); 
		
		redHighsLoc = GLES20.glGetUniformLocation(GLProgram,"redHighs"); 
		GLES20.glUniform1f(redHighsLoc,FilmEffect.redHighsAmount); 
		
		greenShadowLoc = GLES20.glGetUniformLocation(GLProgram,"greenShadow"); 
		GLES20.glUniform1f(greenShadowLoc,FilmEffect.greenShadowAmount); 
		
		greenHighsLoc = GLES20.glGetUniformLocation(GLProgram,"greenHighs"); 
		GLES20.glUniform1f(greenHighsLoc,FilmEffect.greenHighsAmount); 
		
		blueShadowLoc = GLES20.glGetUniformLocation(GLProgram,"blueShadow"); 
		GLES20.glUniform1f(blueShadowLoc,FilmEffect.blueShadowAmount); 
		
		blueHighsLoc = GLES20.glGetUniformLocation(GLProgram,"blueHighs"); 
		GLES20.glUniform1f(blueHighsLoc,FilmEffect.blueHighsAmount); 
		
		// Texture units
		noiseTextureLoc = GLES20.glGetUniformLocation( GLProgram, "noiseTexture" );
	    // Noise goes on unit 1 and canvas on unit 2, and each sampler uniform gets its unit
	    // number. Unit 2 stays active after return, so later binds must select their own unit
	    // first.
	    GLES20.glActiveTexture ( GLES20.GL_TEXTURE1 );
	    GLES20.glBindTexture ( GLES20.GL_TEXTURE_2D, FilmEffect.noiseTextureIds[0] );
	    GLES20.glUniform1i ( noiseTextureLoc, 1 );
		
	    canvasTextureLoc = GLES20.glGetUniformLocation( GLProgram, "canvasTexture" );
	    GLES20.glActiveTexture ( GLES20.GL_TEXTURE2 );
	    GLES20.glBindTexture ( GLES20.GL_TEXTURE_2D, FilmEffect.canvasTextureIds[0] );
	    GLES20.glUniform1i ( canvasTextureLoc, 2 );
	}
	
	/**
	 * Sets a fixed grade with a red tint, then uses the toggles to force vignette, worn and leak
	 * off and grain and screen on. Each check matches its toggle's threshold. For example,
	 * vignette 1.7 is above 1.6, so toggleVignette sets it to 0, while vignette 0 is left alone.
	 */
	public static void applyPreset() { 
		
		FilmEffect.desaturation = 0.3f;
		FilmEffect.contrast = 1.1f;
		FilmEffect.brightness = 1.2f;
		
		FilmEffect.redShadowAmount = 0.5f;
		FilmEffect.redHighsAmount = 0.2f;
		FilmEffect.greenShadowAmount = 0f;
		FilmEffect.greenHighsAmount = 0f;
		FilmEffect.blueShadowAmount = 0f;
		FilmEffect.blueHighsAmount = 0f;
		
		if(FilmEffect.vignette > 1.6)
		{	
			FilmEffect.toggleVignette();
		}
		
		if(FilmEffect.worn > 1.2)
		{	
			FilmEffect.toggleWorn();
		}
		
		if(FilmEffect.leakBase > 0.4)
		{	
			FilmEffect.toggleLeak();
		}
		
		if(FilmEffect.grain < 0.4)
		{	
			FilmEffect.toggleGrain();
		}
		if(FilmEffect.screen < 0.4)
		{	
			FilmEffect.toggleScreen();
		}
	}
	
	/**
	 * Any value below 1.6 switches the vignette on at 1.7; any other value switches it off.
	 */
	public static void toggleVignette()
	{	
		if(FilmEffect.vignette < 1.6)
		{
			FilmEffect.vignette = 1.7f; //intensity of vignette
		}
		else
		{
			FilmEffect.vignette = 0f; //intensity of vignette
		}
	}
	
	/**
	 * Below 0.4 switches screen on at 1.0; anything else switches it off.
	 */
	public static void toggleScreen()
	{	
		if(FilmEffect.screen < 0.4)
		{
			FilmEffect.screen = 1.0f; //intensity of screen
		}
		else
		{
			FilmEffect.screen = 0.0f; //intensity of screen
			
		}
		
	}
	
	/**
	 * Below 1.2 switches worn on at 1.3; anything else switches it off.
	 */
	public static void toggleWorn()
	{
		if(FilmEffect.worn < 1.2)
		{
			FilmEffect.worn = 1.3f; //intensity of worn look
		}
		else
		{
			FilmEffect.worn = 0f; //intensity of worn look
		}
	}
	
	/**
	 * This affects only leaks started afterwards. A leak already running keeps its leakAmount and
	 * fades as before.
	 */
	public static void toggleLeak()
	{	
		if(FilmEffect.leakBase < 0.4)
		{
			FilmEffect.leakBase = 0.5f; //intensity of light leaks
		}
		else
		{
			FilmEffect.leakBase = 0.0f; //intensity of light leaks
		}
	}
	
	/**
	 * Below 0.4 switches grain on at 0.5; anything else switches it off.
	 */
	public static void toggleGrain()
	{
		if(FilmEffect.grain < 0.4)
		{
			FilmEffect.grain = 0.5f; //intensity of grain
		}
		else
		{
			FilmEffect.grain = 0.0f; //intensity of grain
		}
	}
}
