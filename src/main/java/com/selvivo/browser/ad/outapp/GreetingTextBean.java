package com.selvivo.browser.ad.outapp;

/**
 * The greeting's texts as the cloud config gives them in JSON: morning title and description
 * (mtitle, mdescription), evening title and description (etitle, edescription).
 */
public class GreetingTextBean {
    private String mtitle;
    private String mdescription;
    private String etitle;
    private String edescription;

    public String getMtitle() {
        return mtitle;
    }

    public void setMtitle(String mtitle) {
        this.mtitle = mtitle;
    }

    public String getMdescription() {
        return mdescription;
    }

    public void setMdescription(String mdescription) {
        this.mdescription = mdescription;
    }

    public String getEtitle() {
        return etitle;
    }

    public void setEtitle(String etitle) {
        this.etitle = etitle;
    }

    public String getEdescription() {
        return edescription;
    }

    public void setEdescription(String edescription) {
        this.edescription = edescription;
    }
}
