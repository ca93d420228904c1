/*
 * Builds the middleware's objects by reflection from class names in velvonex_config.json: the
 * Channel from key channel, the Project from key project and any classes listed under plugins.
 * initChannel must run before initProject, because initProject hands the current channel to the
 * new project. ChannelApi reads both objects through the getters on every call.
 */
package com.velvonex.core.parse.init;

import android.content.Context;

import com.velvonex.base.utils.ChannelConfigUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.core.parse.channel.Channel;
import com.velvonex.core.parse.project.Project;

import org.json.JSONArray;

/**
 * Creates the channel and the project that the assets config names, and joins them.
 */
public class InitManager {
    private static InitManager sInstance;
    private Channel mChannel;
    private Project mProject;

    public static synchronized InitManager getInstance() {
        if (sInstance == null) {
            sInstance = new InitManager();
        }
        return sInstance;
    }

    public void initChannel(Context context) {
        // A class that is not a Channel fails the cast with ClassCastException.
        mChannel = (Channel) newInstance(ChannelConfigUtil.getConfig(context).optString("channel"));
    }

    public void initProject(Context context) {
        mProject = (Project) newInstance(ChannelConfigUtil.getConfig(context).optString("project"));
        // Passes whatever channel exists now, which is null if initChannel has not run.
        mProject.setChannel(mChannel);
    }

    public void initPluginInit(Context context) {
        JSONArray plugins = ChannelConfigUtil.getConfig(context).optJSONArray("plugins");
        // The null check in the loop condition covers a missing plugins key. The instances are
        // dropped, so only each constructor's side effects remain.
        for (int i = 0; plugins != null && i < plugins.length(); i++) {
            newInstance(plugins.optString(i));
        }
    }

    public Channel getChannel() {
        return mChannel;
    }

    public Project getProject() {
        return mProject;
    }

    private static Object newInstance(String className) {
        Log.d("InitManager create " + className);
        try {
            // Needs a no-argument constructor the caller may access. Any reflective failure,
            // including a name that loads no class, becomes a RuntimeException with the cause
            // attached.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Fail to create " + className, e);
        }
    }
}
