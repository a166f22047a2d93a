/*
 * Lists four jump kinds, download, dial, browser and other, each with a label identical to its
 * constant name.
 */
package unnamed;

public enum JumpType {
    TYPE_DOWNLOAD("TYPE_DOWNLOAD"),//下载
    TYPE_DIAL("TYPE_DIAL"),//拨打电话
    TYPE_BROWSER("TYPE_BROWSER"),//浏览器
    TYPE_OTHER("TYPE_OTHER"),//其他
    ;

    public String label;

    private JumpType(String label) {
        this.label = label;
    }
}
