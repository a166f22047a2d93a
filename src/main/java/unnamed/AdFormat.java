/*
 * Lists ad formats, each with a numeric code and a text label; TYPE_UNKNOW has code -1 and the
 * others run from 0 to 5.
 */
package unnamed;

public enum AdFormat {

    TYPE_UNKNOW(-1, "UNKNOW"),//未知
    TYPE_NATIVE(0, "NATIVE"),  //信息流
    TYPE_INTERSTITIAL(1, "INTERSTITIAL"),//插屏
    TYPE_BANNER_300X250(2, "BANNER_300X250"),//Banner
    TYPE_BANNER_320X50(3, "BANNER_320X50"),//Banner
    TYPE_SPLASH(4, "SPLASH"),//开屏
    TYPE_REWARD(5, "REWARD"),//激励
    ;

    public int code;
    public String label;

    private AdFormat(int code, String label) {
        this.code = code;
        this.label = label;
    }


    /**
     * Returns the constant name, such as TYPE_NATIVE, not label.
     */
    @Override
    public final String toString() {
        return super.toString();
    }
}
