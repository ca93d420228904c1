/*
 * Callback through which the update check reports that it has ended.
 */
package prj.chameleon.update;

public interface UpdateListener {

    void updateFinish();

}
