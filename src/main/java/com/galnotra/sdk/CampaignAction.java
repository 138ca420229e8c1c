/*
 * Builds a campaign button action from a short-keyed JSON object, keeps its label, enabled flag,
 * action type and data, and hands them to the shared action handler when performed. The handler
 * comes from ActionManager at construction and is transient, so a deserialized instance keeps its
 * data but perform does nothing. Equality covers every data field plus the simple class name of
 * the handler, while hashCode uses only the data fields.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a Clickable Action which can be performed within the context of a Campaign.
 */
public class CampaignAction implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String TAG = CampaignAction.class.getSimpleName();

    private String type;
    private String content;
    private boolean enabled;
    private String actionId;
    private ActionType actionType;
    private String data;
    private transient ActionHandler actionHandler;

    public CampaignAction(JSONObject jsonObject) {
        // A JSONException stops parsing at the failing key. Fields read before it keep their
        // values, later ones stay null or false, and no handler is fetched.
        try {
            actionId = jsonObject.getString("id");
            type = jsonObject.getString("t");
            actionType = ActionType.fromCode(jsonObject.getInt("a"));
            // Only "d" is optional and defaults to an empty string; a missing "id", "t", "a", "c"
            // or "g" throws and ends the parse.
            data = jsonObject.optString("d", "");
            content = jsonObject.getString("c");
            enabled = jsonObject.getBoolean("g");

            ActionManager actionManager = ActionManager.instance;
            actionHandler = actionManager.getActionHandler();
        } catch (JSONException e) {
            Log.d(TAG, "Exception while creating actionType object from json : ", e);
        }
    }

    /**
     * Reads fields in the order writeObject writes them; actionHandler is not restored and stays
     * null.
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stream.defaultReadObject();

        actionId = stream.readUTF();
        type = stream.readUTF();
        actionType = (ActionType) stream.readObject();
        data = stream.readUTF();
        content = stream.readUTF();
        enabled = stream.readBoolean();
    }

    /**
     * writeUTF rejects null, so an instance whose parse failed before id, type or content were set
     * cannot be written.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.defaultWriteObject();
        stream.writeUTF(actionId);
        stream.writeUTF(type);
        stream.writeObject(actionType);
        stream.writeUTF(data);
        stream.writeUTF(content);
        stream.writeBoolean(enabled);
    }

    private String getActionId() {
        return actionId;
    }

    private ActionType getActionType() {
        return actionType;
    }

    private String getData() {
        return data;
    }

    private ActionHandler getActionHandler() {
        return actionHandler;
    }

    public final String getType() {
        return type;
    }

    /**
     * Does nothing without a handler, which is the state after a failed parse or after
     * deserialization.
     */
    public final void perform(Activity activity) {
        if (actionHandler != null) {
            actionHandler.perform(activity, actionType, data);
        }
    }

    public final String getContent() {
        return content;
    }

    public final boolean isEnabled() {
        return enabled;
    }


    @Override
    public boolean equals(Object object) {
        if (object instanceof CampaignAction) {
            CampaignAction action = (CampaignAction) object;
            boolean result = true;
            result = result && (Objects.equals(actionId, action.actionId)) &&
                    (Objects.equals(type, action.type)) &&
                    (actionType == action.actionType) &&
                    (Objects.equals(data, action.data)) &&
                    (Objects.equals(content, action.content)) &&
                    (enabled == action.enabled);

            // Handlers are compared by simple class name only, so two handler instances of one
            // class count as equal.
            if (actionHandler != null) {
                result = result && action.actionHandler != null &&
                        (actionHandler.getClass().getSimpleName().equals(action.actionHandler.getClass().getSimpleName()));
            } else {
                result = result && action.actionHandler == null;
            }
            return result;

        }
        return false;
    }

    @Override
    public int hashCode() {
        // Leaves out the handler, so equal objects still get equal hashes, because equals only
        // narrows further on the handler.
        return Objects.hash(actionId, type, actionType, data, content, enabled);
    }
}
