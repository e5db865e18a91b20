package Thrive.FitnessTips;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int array2=0x7f040000;
        public static final int locations_array=0x7f040001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int ic_launcher_thrive=0x7f020001;
        public static final int ic_thrive=0x7f020002;
        public static final int logo=0x7f020003;
        public static final int running_man=0x7f020004;
        public static final int thrivelogo=0x7f020005;
    }
    public static final class id {
        public static final int RunningMan=0x7f060001;
        public static final int ThriveLargeLogo=0x7f060002;
        public static final int ThriveLargeLogoTop=0x7f060003;
        public static final int SelectClubText=0x7f060009;
        public static final int checkbox=0x7f060006;
        public static final int mainContainer=0x7f060000;
        public static final int shareButton=0x7f060008;
        public static final int spinner=0x7f06000a;
        public static final int submitTipButton=0x7f060007;
        public static final int textView=0x7f060004;
        public static final int tipAuthor=0x7f060005;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int ClubSpinner=0x7f050004;
        public static final int SelectClub=0x7f050003;
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
        public static final int test_string=0x7f050002;
    }
    public static final class styleable {
    	public static final int[] HelloGallery = {
    		0x0101004c
    	};
    	public static final int HelloGallery_android_galleryItemBackground = 0;
    }
}
