// Stands in for lib.json.core.JsonObject (a JSON library not served by any registry here); parses with gson.
package lib.json.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class JsonObject {

    private final JsonElement json;

    public JsonObject(String json) {
        this.json = new JsonParser().parse(json);
        if (!this.json.isJsonObject()) {
            throw new JsonParseException("Not a JSON object");
        }
    }

    public void writeTo(JsonPrinter printer) {
        printer.print(json);
    }
}
