/*
 * Callback for ChannelInterface.requestPermissions, receiving the result code with the granted and
 * denied lists.
 */
package prj.chameleon.permission.api;

import java.util.List;

import prj.chameleon.permission.entity.PermissionParam;

/**
 * code 0: all granted; 1: some denied.
 */
public interface Action {
    void onAction(int code, List<PermissionParam> granted, List<PermissionParam> denied);
}
