package com.solmerel.video.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.media.MediaPlayer;

import com.solmerel.video.avatar.glsurfaceview.PreviewVideoGLSurfaceView;
import com.solmerel.video.avatar.glsurfaceview.RecordVideoGLSurfaceView;
import com.solmerel.video.avatar.media.MediaUtils;
import com.solmerel.video.avatar.model.ClipInfo;
import com.solmerel.video.avatar.record.TransformState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShadersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    private String raw(int id) throws Exception {
        return MediaUtils.readRawResourceAsString(id, context);
    }

    /** Compiles the source as GLSL ES 1.00 with glslangValidator; fails the test on an error. */
    private void compiles(String source, String stage) throws Exception {
        File file = new File(folder.getRoot(), "shader." + stage);
        Files.write(file.toPath(), ("#version 100\n" + source).getBytes(StandardCharsets.UTF_8));
        Clips.run("glslangValidator", file.getAbsolutePath());
    }

    @Test
    public void everyEffectAssemblesIntoItsMarkerAndCompiles() throws Exception {
        String template = raw(R.raw.test_fragment);
        TransformState state = new TransformState();
        PreviewVideoGLSurfaceView preview = new PreviewVideoGLSurfaceView(context, new MediaPlayer());
        preview.setSharedData(state);
        List<ClipInfo> effects = new ArrayList<>(FilterFactory.buildFilterList(context));
        assertEquals(21, effects.size());
        effects.add(null);
        int art = 0;
        for (ClipInfo effect : effects) {
            state.setTarget(effect);
            String assembled = ReflectionHelpers.callInstanceMethod(preview, "getShaderFragmentSource");
            boolean isArt = effect != null && "".equals(effect.getColorFilterName());
            art += isArt ? 1 : 0;
            String color = effect == null || isArt ? raw(R.raw.cf_white) : raw(effect.getShaderResId());
            String artFilter = effect != null && isArt ? raw(effect.getShaderResId()) : raw(R.raw.af_normal);
            assertEquals(template.replace("____FUNCTION_COLOR_FILTER____", color)
                    .replace("____FUNCTION_ART_FILTER____", artFilter), assembled);
            assertFalse(assembled.contains("____"));
            compiles(assembled, "frag");
        }
        assertEquals(12, art);

        RecordVideoGLSurfaceView record = new RecordVideoGLSurfaceView(context);
        compiles(ReflectionHelpers.callInstanceMethod(record, "getShaderFragmentSource"), "frag");
        compiles(raw(R.raw.oes_fragment), "frag");
        compiles(raw(R.raw.surface_fragment), "frag");
        for (int vertex : new int[]{R.raw.surface_vertex, R.raw.generic_vertex, R.raw.test_vertex, R.raw.video_vertex}) {
            compiles(raw(vertex), "vert");
        }
    }
}
