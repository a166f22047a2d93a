package unnamed;

/**
 * The answer of the suggestion server: a result code (1 is success), a log id, a message and the
 * suggestions found.
 */
public class SuggestionResponse {
    private int code;
    private String logId;
    private String message;
    private SuggestionData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public SuggestionData getData() {
        return data;
    }

    public void setData(SuggestionData data) {
        this.data = data;
    }

    /**
     * One rich suggestion: a spelling correction (type 3) or a place. The title of a correction is
     * its name, its icon the Base64 image; a place links to its website, its rating is the overall
     * star rating and its distance is in km.
     */
    public static class Suggestion {
        private String name;
        private int type;
        private String iconUrl;
        private String address;
        private String phone;
        private String website;
        private double distance;
        private int urlType;
        private String remark;
        private int consumptionLevel;
        private String overallStarRating;
        private int sort;
        private String brand;
        private String durl;
        private String rurl;
        private String image;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return name;
        }

        public String getName() {
            return name;
        }

        public String getDisplayUrl() {
            return durl;
        }

        public String getTargetUrl() {
            return rurl;
        }

        public String getIconBase64() {
            return image;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getRating() {
            return overallStarRating;
        }

        public double getDistance() {
            return distance;
        }

        public String getAddress() {
            return address;
        }

        public String getUrl() {
            return website;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setWebsite(String website) {
            this.website = website;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public void setUrlType(int urlType) {
            this.urlType = urlType;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setConsumptionLevel(int consumptionLevel) {
            this.consumptionLevel = consumptionLevel;
        }

        public void setOverallStarRating(String overallStarRating) {
            this.overallStarRating = overallStarRating;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setDurl(String durl) {
            this.durl = durl;
        }

        public void setRurl(String rurl) {
            this.rurl = rurl;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
