// Stands in for lib.json.core.JsonPrinter (a JSON library not served by any registry here); prints indented JSON with gson.
package lib.json.core;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonWriter;

import java.io.StringWriter;
import java.util.Arrays;

public class JsonPrinter {

    private final String indent;

    private final StringWriter out = new StringWriter();

    public JsonPrinter(int indent) {
        char[] spaces = new char[indent];
        Arrays.fill(spaces, ' ');
        this.indent = new String(spaces);
    }

    void print(JsonElement json) {
        JsonWriter writer = new JsonWriter(out);
        writer.setIndent(indent);
        new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(json, writer);
    }

    @Override
    public String toString() {
        return out.toString();
    }
}
