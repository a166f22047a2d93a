/*
 * Names two ad media kinds, video and image, each with a text label.
 */
package unnamed;

public enum AdMediaType {
    AD_TYPE_VIDEO("TYPE_VIDEO"),//视频
    AD_TYPE_IMAGE("TYPE_IMAGE"),//图片
    ;

    public String label;

    private AdMediaType(String label) {
        this.label = label;
    }
}
