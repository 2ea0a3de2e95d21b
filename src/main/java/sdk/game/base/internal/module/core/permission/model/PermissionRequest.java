package sdk.game.base.internal.module.core.permission.model;

/**
 * One permission to ask for, with the text that explains why.
 */
public class PermissionRequest {
    public String permission;
    public String tip;
}
