/*
 * Holds the certification outcome that is shared through CertificationAction. The form writes it,
 * and the result screens read it to choose a view and a button label. Status 1 selects the
 * in-progress view, and a failure count of three or more selects the repeated-failure view. Status
 * 3 is stored when the request fails. toString serializes all the fields as JSON with Gson.
 */
package prj.chameleon.certification;

import com.google.gson.Gson;

public class CertificationInfo {

    private int age;
    private boolean isAdult;
    private int certificationStatus;
    private int certificationFailureTime;
    private String pi;


    public void setAge(int age) {
        this.age = age;
    }

    public void setCertificationStatus(int certificationStatus) {
        this.certificationStatus = certificationStatus;
    }

    public void setCertificationFailureTime(int certificationFailureTime) {
        this.certificationFailureTime = certificationFailureTime;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public void setAdult(boolean adult) {
        isAdult = adult;
    }

    public int getAge() {
        return age;
    }

    public int getCertificationFailureTime() {
        return certificationFailureTime;
    }

    public int getCertificationStatus() {
        return certificationStatus;
    }

    public String getPi() {
        return pi;
    }

    public boolean isAdult() {
        return isAdult;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
