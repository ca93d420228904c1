package prj.chameleon.api;

/**
 * Handed to the channel through setScreenCapturer.
 */
public interface IScreenCaptureCallback {
}
