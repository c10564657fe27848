package org.quamelio.testharness;

/**
 * Resource class for the testharness module.
 */
public final class R {
    private R() { /* no instances */ }

    public static final class color {
        private color() {}
        public static int bg             = 0x7F050023;
        public static int text_primary   = 0x7F05006D;
        public static int muted          = 0x7F050054;
        public static int surface        = 0x7F050066;
        public static int border         = 0x7F050024;
        public static int accent         = 0x7F050019;
        public static int accent2        = 0x7F05001A;
        public static int ok             = 0x7F050057;
        public static int high           = 0x7F050044;
        public static int low            = 0x7F050047;
        public static int console_bg     = 0x7F05003A;
        public static int console_text   = 0x7F05003B;
    }

    public static final class drawable {
        private drawable() {}
        public static int badge_background     = 0x7F07004F;
        public static int button_background    = 0x7F070058;
        public static int button_danger        = 0x7F070059;
        public static int button_ghost         = 0x7F07005A;
        public static int card_background      = 0x7F07005B;
        public static int console_background   = 0x7F07006F;
        public static int input_background     = 0x7F07007A;
        public static int ic_launcher_background = 0x7F070078;
        public static int ic_launcher_foreground = 0x7F070079;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher       = 0x7F0C0000;
        public static int ic_launcher_round = 0x7F0C0001;
    }

    public static final class style {
        private style() {}
        public static int Theme_QuameLio = 0x7F0F00F4;
    }

    public static final class xml {
        private xml() {}
        public static int file_paths = 0x7F110000;
    }
}
