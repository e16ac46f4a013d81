/*
 * Gives models a toString that returns the toJson text when it is non-null, and Object's default
 * text otherwise.
 */
package app.model;

import org.json.JSONObject;

public abstract class JsonModel<T>
{
    public JSONObject toJson() {
        return null;
    }

    @Override
    public String toString() {
        JSONObject o = toJson();

        if (o != null) {
            return o.toString();
        }

        return super.toString();
    }
}
