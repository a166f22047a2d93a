/*
 * Pairs each ad size type with a fixed width and height, read through getWidth and getHeight.
 */
package unnamed;

/**
 * 广告尺寸类型
 *
 * int width
 * int height
 */
public enum AdSizeType {
    /**
     * For the interstitial entries the name's digits give the aspect ratio; for example, 1500 by
     * 1000 is 3 to 2. This is the only square size.
     */
    INTERSTITIAL_TYPE_1_1(1200, 1200),
    INTERSTITIAL_TYPE_2_3(2000, 3000),
    INTERSTITIAL_TYPE_3_2(1500, 1000),
    NATIVE_TYPE_156_100(1280, 720),
    NATIVE_TYPE_178_100(1920, 1080),
    BANNER_TYPE_600_500(600, 500),
    BANNER_TYPE_600_400(600, 400),
    BANNER_TYPE_600_90(600, 90),
    BANNER_TYPE_320_50(320, 50),
    TYPE_FULL_SCREEN(1080, 1920),
    ;

    int width;

    int height;

    private AdSizeType(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
