package mn.egolomt.socailpayplugin;

// Field names are the JSON keys written by Gson.
public class SocialPayEntity {
    private String a = "";
    /**
     * No setter exists for c, s or n, so Gson always writes these defaults.
     */
    private String c = "0000000000|01";
    private String r = "";
    private String s = "ByAcct";
    private String n = "Sample Merchant Co";

    public void setRemark(String remark) {
        this.r = remark;
    }

    public void setAmount(String amount) {
        this.a = amount;
    }
}
