/*
 * Holds five display strings for one history row, set once in the constructor and read through
 * getters; RecyclerViewAdapter binds them to each row's text views and picks the row's icon from
 * them.
 */
package com.quarivio.patientapp.Screens.history;

public class DataClass {
    String title;
    String detail;
    String otherDetail;
    String status;
    String time;

    public DataClass(String title, String detail, String otherDetail, String status,String time){
        this.title = title;
        this.detail = detail;
        this.otherDetail = otherDetail;
        this.status = status;
        this.time = time;
    }

    public String getTitle(){
        return title;
    }
    public String getDetail(){
        return detail;
    }
    public String getOtherDetail() {
        return otherDetail;
    }
    public String getStatus() {
        return status;
    }
    public String getTime() {
        return time;
    }
}
