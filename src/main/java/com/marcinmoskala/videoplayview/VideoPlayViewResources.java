/*
 * Groups integer Android resource identifiers for a video play view: one layout, four view ids,
 * and a styleable array of six attribute ids, with an index constant for each entry.
 */
package com.marcinmoskala.videoplayview;

public final class VideoPlayViewResources {

    public static final class Layout {
        public static final int view_video_play = 0x7f0c009a;
    }

    public static final class Id {
        public static final int imageView = 0x7f0900e2;
        public static final int loadingView = 0x7f090100;
        public static final int playView = 0x7f090189;
        public static final int videoView = 0x7f090225;
    }

    public static final class Styleable {
        public static final int[]
                VideoPlayView = {0x7f040037,
                0x7f040147,
                0x7f0401aa,
                0x7f0401ad,
                0x7f0401e1,
                0x7f040289
        };
        /**
         * Each index picks an entry of the VideoPlayView array above, in order; for example
         * VideoPlayView_loop, value 3, selects its fourth entry.
         */
        public static final int
                VideoPlayView_autoplay = 0x0;
        public static final int
                VideoPlayView_image = 0x1;
        public static final int
                VideoPlayView_loadingButton = 0x2;
        public static final int
                VideoPlayView_loop = 0x3;
        public static final int
                VideoPlayView_playButton = 0x4;
        public static final int
                VideoPlayView_videoUrl = 0x5;
    }
}
