package unnamed;

/**
 * Resource ids of the video-guide widgets (com.valteto.widget), under the names those files use.
 */
public final class VideoGuideResources {
    public static final class LayoutResources {
        public static final int gsy_play_fullscreen_guide_layout = R.layout.gsy_play_fullscreen_guide_layout;
    }

    public static final class StyleableResources {
        public static final int[] StrokeTextView = R.styleable.StrokeTextView;
        public static final int StrokeTextView_stroke_color = R.styleable.StrokeTextView_stroke_color;
        public static final int StrokeTextView_stroke_width = R.styleable.StrokeTextView_stroke_width;
    }
}
