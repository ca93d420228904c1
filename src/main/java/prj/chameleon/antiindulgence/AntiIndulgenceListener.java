/*
 * Callback telling the caller that a purchase may go ahead without a limit.
 */
package prj.chameleon.antiindulgence;

public interface AntiIndulgenceListener {

    void unlimited();

}
