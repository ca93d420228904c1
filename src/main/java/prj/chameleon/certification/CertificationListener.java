/*
 * Callbacks the host receives when certification completes or the user logs out.
 */
package prj.chameleon.certification;

public interface CertificationListener {
    void onCertified();
    void onLogout();
}
