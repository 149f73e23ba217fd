/*
 * Holds a splash picture with its start date, end date, pic value and a local file path, all as
 * plain Strings.
 */
package com.evdevo.mimilove.vo;

public class SplashPic {

    private String startdate;
    private String local_pic_path;

    public String getLocal_pic_path() {
        return local_pic_path;
    }

    public void setLocal_pic_path(String local_pic_path) {
        this.local_pic_path = local_pic_path;
    }

    @Override
    public String toString() {
        return "SplashPic{" +
                "startdate='" + startdate + '\'' +
                ", local_pic_path='" + local_pic_path + '\'' +
                ", enddate='" + enddate + '\'' +
                ", pic='" + pic + '\'' +
                '}';
    }

    /**
     * Leaves all four fields null, for callers that fill them through setters.
     */
    public SplashPic() {

    }

    /**
     * Sets only startdate, enddate and pic; local_pic_path stays null until setLocal_pic_path is
     * called, and toString shows it as 'null'.
     */
    public SplashPic(String startdate, String enddate, String pic) {
        this.startdate = startdate;
        this.enddate = enddate;
        this.pic = pic;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    private String enddate;
    private String pic;
}
