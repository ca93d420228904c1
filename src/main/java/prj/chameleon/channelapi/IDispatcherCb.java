package prj.chameleon.channelapi;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Result callback; Serializable because ChannelAPI hands it on in a Bundle.
 */
public interface IDispatcherCb extends Serializable {
    void onFinished(int retCode, JSONObject data);
}
