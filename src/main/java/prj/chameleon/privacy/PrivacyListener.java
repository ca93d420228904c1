/*
 * Callback pair telling the caller whether the privacy policy was accepted or declined.
 */
package prj.chameleon.privacy;

public interface PrivacyListener {
    void agree();
    void disagree();
}
