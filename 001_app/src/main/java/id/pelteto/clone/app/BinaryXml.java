/*
 * Reads Android binary XML into a tree of Element and Attr objects, lets callers change it, and
 * writes it back out. read walks the chunks in file order. The string pool must come first so
 * later chunks can resolve indexes, the resource map gives attribute names their IDs, namespace
 * starts fill the map, and start/end elements use a stack to build parent–child links. write
 * builds a new UTF-16 pool from the tree, with resource-mapped attribute names first so their pool
 * indexes match their positions in the resource map. It then writes the map, the namespace starts,
 * the elements recursively and the namespace ends in reverse. findResourcePaths separately scans a
 * resources.arsc table for the string values of one entry, following references a few levels deep.
 */
package id.pelteto.clone.app;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Android's compiled (binary) XML, as in an APK's AndroidManifest.xml: read into a tree of
 * elements, changed, and written back (string pool in UTF-16, resource map, namespaces, elements).
 * Also finds the file paths of a resource in resources.arsc.
 */
final class BinaryXml {

    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * Value types of a Res_value, kept in an attribute's type byte.
     */
    static final int TYPE_REFERENCE = 0x01;
    static final int TYPE_STRING = 0x03;
    static final int TYPE_INT_DEC = 0x10;
    static final int TYPE_INT_BOOLEAN = 0x12;

    /**
     * Chunk type codes, read from the first short of each chunk header.
     */
    private static final int RES_STRING_POOL_TYPE = 0x0001;
    private static final int RES_TABLE_TYPE = 0x0002;
    private static final int RES_XML_TYPE = 0x0003;
    private static final int RES_XML_START_NAMESPACE_TYPE = 0x0100;
    private static final int RES_XML_END_NAMESPACE_TYPE = 0x0101;
    private static final int RES_XML_START_ELEMENT_TYPE = 0x0102;
    private static final int RES_XML_END_ELEMENT_TYPE = 0x0103;
    private static final int RES_XML_RESOURCE_MAP_TYPE = 0x0180;
    private static final int RES_TABLE_PACKAGE_TYPE = 0x0200;
    private static final int RES_TABLE_TYPE_TYPE = 0x0201;
    /**
     * Bit in the string pool header's flags word; when it is set the strings are UTF-8, otherwise
     * UTF-16.
     */
    private static final int UTF8_FLAG = 1 << 8;

    /**
     * resId is the ID the resource map gives this attribute's name, or 0 when the name has none.
     * type and data are the typed value; raw may be null when the file has no raw text.
     */
    static final class Attr {
        String ns;
        String name;
        int resId;
        /** The raw string; for TYPE_STRING also the value. */
        String raw;
        int type;
        int data;

        Attr(String ns, String name, int resId, String raw, int type, int data) {
            this.ns = ns;
            this.name = name;
            this.resId = resId;
            this.raw = raw;
            this.type = type;
            this.data = data;
        }
    }

    /**
     * Attributes are kept in file order and children in document order. line comes from the start
     * chunk and is written back into both the start and the end chunk.
     */
    static final class Element {
        String ns;
        String name;
        int line;
        final List<Attr> attrs = new ArrayList<>();
        final List<Element> children = new ArrayList<>();

        Element(String name) {
            this.name = name;
        }

        /**
         * Matches by name alone, ignoring the namespace, and returns the first match or null.
         */
        Attr getAttr(String attrName) {
            for (Attr attr : attrs) {
                if (attr.name.equals(attrName)) {
                    return attr;
                }
            }
            return null;
        }

        /**
         * Returns null both when the attribute is absent and when it holds a non-string type such
         * as a reference or an integer.
         */
        String getString(String attrName) {
            Attr attr = getAttr(attrName);
            return attr != null && attr.type == TYPE_STRING ? attr.raw : null;
        }

        /**
         * Sets an android: attribute, replacing one of that name.
         */
        void set(String attrName, int resId, String raw, int type, int data) {
            // An existing attribute keeps its own namespace and resource ID; only a new one gets
            // ANDROID_NS and the given resId.
            Attr attr = getAttr(attrName);
            if (attr == null) {
                attrs.add(new Attr(ANDROID_NS, attrName, resId, raw, type, data));
            } else {
                attr.raw = raw;
                attr.type = type;
                attr.data = data;
            }
        }

        /**
         * The data word stays 0 because write stores the string's pool index there for
         * TYPE_STRING.
         */
        void setString(String attrName, int resId, String value) {
            set(attrName, resId, value, TYPE_STRING, 0);
        }

        /**
         * The child is appended after any existing children, so it is written last among them.
         */
        Element add(String childName) {
            Element child = new Element(childName);
            children.add(child);
            return child;
        }

        /**
         * Looks at direct children only, by name, in document order; the list is empty when none
         * match.
         */
        List<Element> getChildren(String childName) {
            List<Element> result = new ArrayList<>();
            for (Element child : children) {
                if (child.name.equals(childName)) {
                    result.add(child);
                }
            }
            return result;
        }
    }

    /** Prefix to URI, in document order. */
    final Map<String, String> namespaces = new LinkedHashMap<>();
    /**
     * Stays null until read sees a start element; write needs it set.
     */
    Element root;

    /**
     * Starts at the offset given by the file header's header size and steps by each chunk's size
     * field; chunk types not handled below are skipped.
     */
    static BinaryXml read(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        if (buffer.getShort(0) != RES_XML_TYPE) {
            throw new IllegalArgumentException("Not a binary XML file");
        }
        BinaryXml xml = new BinaryXml();
        // Empty until the pool chunk is read, so string lookups made before it yield null.
        List<String> strings = Collections.emptyList();
        int[] resourceIds = new int[0];
        List<Element> stack = new ArrayList<>();
        int offset = buffer.getShort(2) & 0xffff;
        while (offset < bytes.length) {
            int type = buffer.getShort(offset) & 0xffff;
            int headerSize = buffer.getShort(offset + 2) & 0xffff;
            int size = buffer.getInt(offset + 4);
            int body = offset + headerSize;
            if (type == RES_STRING_POOL_TYPE) {
                strings = readStringPool(buffer, offset);
            } else if (type == RES_XML_RESOURCE_MAP_TYPE) {
                // IDs are 4 bytes each and fill the chunk after its header. For example, size 48
                // with header 8 gives 10 IDs, and ID i belongs to pool string i.
                resourceIds = new int[(size - headerSize) / 4];
                for (int i = 0; i < resourceIds.length; i++) {
                    resourceIds[i] = buffer.getInt(body + i * 4);
                }
            } else if (type == RES_XML_START_NAMESPACE_TYPE) {
                // The body holds the prefix index, then the URI index. End-namespace chunks are
                // ignored because the namespaces stay in the map.
                xml.namespaces.put(string(strings, buffer.getInt(body)), string(strings, buffer.getInt(body + 4)));
            } else if (type == RES_XML_START_ELEMENT_TYPE) {
                // The element body starts with the namespace index, then the name index; the line
                // number sits just after the common chunk header.
                Element element = new Element(string(strings, buffer.getInt(body + 4)));
                element.ns = string(strings, buffer.getInt(body));
                element.line = buffer.getInt(offset + 8);
                // attributeStart is relative to the body, followed by the attribute size and
                // count. The records are walked with the stored size as the stride.
                int attrStart = body + (buffer.getShort(body + 8) & 0xffff);
                int attrSize = buffer.getShort(body + 10) & 0xffff;
                int attrCount = buffer.getShort(body + 12) & 0xffff;
                for (int i = 0; i < attrCount; i++) {
                    // Each record holds namespace, name and raw-value indexes, then a Res_value: a
                    // size short, a zero byte, the type byte and the data word.
                    int a = attrStart + i * attrSize;
                    int nameIndex = buffer.getInt(a + 4);
                    int attrType = buffer.get(a + 15) & 0xff;
                    int data = buffer.getInt(a + 16);
                    String raw = string(strings, buffer.getInt(a + 8));
                    // For a string value the data word is a pool index, so the value it points at
                    // replaces the raw text, which may be absent.
                    if (attrType == TYPE_STRING) {
                        raw = string(strings, data);
                    }
                    // The resource ID is the map entry at the name's pool index; names past the
                    // end of the map get 0.
                    element.attrs.add(new Attr(string(strings, buffer.getInt(a)), string(strings, nameIndex),
                            nameIndex >= 0 && nameIndex < resourceIds.length ? resourceIds[nameIndex] : 0,
                            raw, attrType, data));
                }
                // The first element becomes root; each later one is attached to the innermost open
                // element.
                if (stack.isEmpty()) {
                    xml.root = element;
                } else {
                    stack.get(stack.size() - 1).children.add(element);
                }
                stack.add(element);
            } else if (type == RES_XML_END_ELEMENT_TYPE) {
                // Relies on end chunks matching start chunks; an end with no open element makes
                // remove throw.
                stack.remove(stack.size() - 1);
            }
            offset += size;
        }
        return xml;
    }

    private static String string(List<String> strings, int index) {
        return index >= 0 && index < strings.size() ? strings.get(index) : null;
    }

    /**
     * The strings of the pool chunk at chunkStart, UTF-8 or UTF-16.
     */
    static List<String> readStringPool(ByteBuffer buffer, int chunkStart) {
        // Header fields: string count at +8, flags at +16, strings start at +20. The offset table
        // follows the header directly, and each offset is relative to the strings start.
        int count = buffer.getInt(chunkStart + 8);
        boolean utf8 = (buffer.getInt(chunkStart + 16) & UTF8_FLAG) != 0;
        int stringsStart = chunkStart + buffer.getInt(chunkStart + 20);
        int offsets = chunkStart + (buffer.getShort(chunkStart + 2) & 0xffff);
        List<String> strings = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            int p = stringsStart + buffer.getInt(offsets + i * 4);
            if (utf8) {
                // UTF-16 length, then UTF-8 length, each one or two bytes
                p += (buffer.get(p) & 0x80) != 0 ? 2 : 1;
                // The UTF-8 byte length is one byte, or two when the high bit is set, with the low
                // 7 bits as the high part. For example, 0x81 0x05 gives 0x105 = 261 bytes.
                int length = buffer.get(p) & 0xff;
                if ((length & 0x80) != 0) {
                    length = ((length & 0x7f) << 8) | (buffer.get(p + 1) & 0xff);
                    p++;
                }
                // Steps past the last length byte. Decoding reads the backing array at absolute
                // positions, which matches buffers made by wrap.
                p++;
                strings.add(new String(buffer.array(), p, length, StandardCharsets.UTF_8));
            } else {
                // The length counts 16-bit units. With the high bit set it spans two shorts; for
                // example, 0x8001 0x0002 gives 0x10002 units.
                int length = buffer.getShort(p) & 0xffff;
                if ((length & 0x8000) != 0) {
                    length = ((length & 0x7fff) << 16) | (buffer.getShort(p + 2) & 0xffff);
                    p += 2;
                }
                p += 2;
                // The length is in UTF-16 units, so it is doubled to get bytes.
                strings.add(new String(buffer.array(), p, length * 2, StandardCharsets.UTF_16LE));
            }
        }
        return strings;
    }

    byte[] write() {
        // Attribute names that have a resource ID come first in the pool, in the order of the
        // resource map; then every other string.
        List<String> strings = new ArrayList<>();
        // resourceIds holds each mapped ID in pool order; mappedIndexes maps an ID to the pool
        // index of its name.
        List<Integer> resourceIds = new ArrayList<>();
        Map<Integer, Integer> mappedIndexes = new HashMap<>();
        // Must run before any other string is added, so mapped names take pool indexes 0 to n-1,
        // in line with their resource map positions.
        collectMapped(root, strings, resourceIds, mappedIndexes);
        // indexes covers only the strings added after the mapped names. Text equal to a mapped
        // name therefore gets a second pool entry of its own.
        Map<String, Integer> indexes = new HashMap<>();
        for (Map.Entry<String, String> namespace : namespaces.entrySet()) {
            index(namespace.getKey(), strings, indexes);
            index(namespace.getValue(), strings, indexes);
        }
        collectStrings(root, strings, indexes);

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Chunk order is: pool, resource map, namespace starts, elements, namespace ends, all
        // inside one XML header.
        writeStringPool(body, strings);
        // An 8-byte header followed by one int per ID, in the same order as the mapped pool
        // entries.
        ByteBuffer resourceMap = chunk(RES_XML_RESOURCE_MAP_TYPE, 8, 8 + resourceIds.size() * 4);
        for (int resourceId : resourceIds) {
            resourceMap.putInt(resourceId);
        }
        body.write(resourceMap.array(), 0, resourceMap.capacity());
        for (Map.Entry<String, String> namespace : namespaces.entrySet()) {
            writeNamespace(body, RES_XML_START_NAMESPACE_TYPE, indexes.get(namespace.getKey()), indexes.get(namespace.getValue()));
        }
        writeElement(body, root, indexes, mappedIndexes);
        List<String> prefixes = new ArrayList<>(namespaces.keySet());
        // Namespace ends are written in reverse order, so the namespace opened last closes first.
        for (int i = prefixes.size() - 1; i >= 0; i--) {
            String prefix = prefixes.get(i);
            writeNamespace(body, RES_XML_END_NAMESPACE_TYPE, indexes.get(prefix), indexes.get(namespaces.get(prefix)));
        }
        // Only the 8 header bytes are copied out; its size field already counts the whole body.
        ByteBuffer header = chunk(RES_XML_TYPE, 8, 8 + body.size());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.array(), 0, 8);
        out.write(body.toByteArray(), 0, body.size());
        return out.toByteArray();
    }

    /**
     * Walks depth-first. The first attribute seen with a given ID decides both the name stored and
     * its slot.
     */
    private static void collectMapped(Element element, List<String> strings, List<Integer> resourceIds,
                                      Map<Integer, Integer> mappedIndexes) {
        for (Attr attr : element.attrs) {
            if (attr.resId != 0 && !mappedIndexes.containsKey(attr.resId)) {
                mappedIndexes.put(attr.resId, strings.size());
                strings.add(attr.name);
                resourceIds.add(attr.resId);
            }
        }
        for (Element child : element.children) {
            collectMapped(child, strings, resourceIds, mappedIndexes);
        }
    }

    /**
     * Attribute names with a resource ID are skipped, since they are written as mapped indexes
     * instead.
     */
    private static void collectStrings(Element element, List<String> strings, Map<String, Integer> indexes) {
        index(element.ns, strings, indexes);
        index(element.name, strings, indexes);
        for (Attr attr : element.attrs) {
            index(attr.ns, strings, indexes);
            if (attr.resId == 0) {
                index(attr.name, strings, indexes);
            }
            index(attr.raw, strings, indexes);
        }
        for (Element child : element.children) {
            collectStrings(child, strings, indexes);
        }
    }

    /**
     * Null is ignored, so absent namespaces and raw values take no pool slot. A string keeps the
     * first index it is given.
     */
    private static void index(String string, List<String> strings, Map<String, Integer> indexes) {
        if (string != null && !indexes.containsKey(string)) {
            indexes.put(string, strings.size());
            strings.add(string);
        }
    }

    /**
     * -1 means no string in the chunk format. Every non-null string passed here was indexed by
     * collectStrings.
     */
    private static int indexOf(String string, Map<String, Integer> indexes) {
        return string == null ? -1 : indexes.get(string);
    }

    /**
     * Fills the 8-byte common header and leaves the position after it, so callers append their own
     * fields.
     */
    private static ByteBuffer chunk(int type, int headerSize, int size) {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort((short) type).putShort((short) headerSize).putInt(size);
        return buffer;
    }

    /**
     * Writes every string as UTF-16: its length in units, its chars and a zero terminator. The
     * data is then padded to a multiple of 4 bytes.
     */
    private static void writeStringPool(ByteArrayOutputStream out, List<String> strings) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int[] offsets = new int[strings.size()];
        for (int i = 0; i < strings.size(); i++) {
            offsets[i] = data.size();
            byte[] chars = strings.get(i).getBytes(StandardCharsets.UTF_16LE);
            int length = chars.length / 2;
            // Lengths over 0x7fff take two shorts: the high bit plus the upper 16 bits, then the
            // low 16 bits. For example, 40000 units gives 0x8000 then 0x9C40.
            if (length > 0x7fff) {
                writeShort(data, 0x8000 | (length >>> 16));
            }
            writeShort(data, length & (length > 0x7fff ? 0xffff : 0x7fff));
            data.write(chars, 0, chars.length);
            writeShort(data, 0);
        }
        while (data.size() % 4 != 0) {
            data.write(0);
        }
        // The header is 28 bytes: the common header, string count, style count, flags (0, so
        // UTF-16), strings start and styles start.
        int headerSize = 28;
        // The strings start after the header plus one 4-byte offset per string.
        int stringsStart = headerSize + offsets.length * 4;
        ByteBuffer pool = chunk(RES_STRING_POOL_TYPE, headerSize, stringsStart + data.size());
        pool.putInt(strings.size()).putInt(0).putInt(0).putInt(stringsStart).putInt(0);
        for (int offset : offsets) {
            pool.putInt(offset);
        }
        pool.put(data.toByteArray());
        out.write(pool.array(), 0, pool.capacity());
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write((value >>> 8) & 0xff);
    }

    private static void writeNamespace(ByteArrayOutputStream out, int type, int prefix, int uri) {
        ByteBuffer chunk = chunk(type, 16, 24);
        chunk.putInt(0).putInt(-1).putInt(prefix).putInt(uri);
        out.write(chunk.array(), 0, 24);
    }

    private static void writeElement(ByteArrayOutputStream out, Element element, Map<String, Integer> indexes,
                                     Map<Integer, Integer> mappedIndexes) {
        // The framework reads attributes in the order of their resource IDs.
        List<Attr> attrs = new ArrayList<>(element.attrs);
        // The comparison is unsigned, so unmapped attributes (ID 0) come first and IDs with the
        // top bit set sort last.
        Collections.sort(attrs, (a, b) -> Long.compare(a.resId & 0xffffffffL, b.resId & 0xffffffffL));
        // 36 bytes is the 16-byte header plus the 20-byte attribute extension; each attribute adds
        // 20 bytes.
        ByteBuffer start = chunk(RES_XML_START_ELEMENT_TYPE, 16, 36 + attrs.size() * 20);
        start.putInt(element.line).putInt(-1);
        start.putInt(indexOf(element.ns, indexes)).putInt(indexOf(element.name, indexes));
        // attributeStart and attributeSize are both 20, then the count, then id, class and style
        // attribute indexes of 0, meaning none.
        start.putShort((short) 20).putShort((short) 20).putShort((short) attrs.size());
        start.putShort((short) 0).putShort((short) 0).putShort((short) 0);
        for (Attr attr : attrs) {
            int raw = indexOf(attr.raw, indexes);
            start.putInt(indexOf(attr.ns, indexes));
            // A mapped attribute points at its name's slot in the first part of the pool, which
            // lines up with the resource map.
            start.putInt(attr.resId != 0 ? mappedIndexes.get(attr.resId) : indexOf(attr.name, indexes));
            start.putInt(raw);
            // Res_value size is 8, then a zero byte, then the type. String values carry the raw
            // string's pool index as data.
            start.putShort((short) 8).put((byte) 0).put((byte) attr.type);
            start.putInt(attr.type == TYPE_STRING ? raw : attr.data);
        }
        out.write(start.array(), 0, start.capacity());
        for (Element child : element.children) {
            writeElement(out, child, indexes, mappedIndexes);
        }
        ByteBuffer end = chunk(RES_XML_END_ELEMENT_TYPE, 16, 24);
        end.putInt(element.line).putInt(-1).putInt(indexOf(element.ns, indexes)).putInt(indexOf(element.name, indexes));
        out.write(end.array(), 0, 24);
    }

    /**
     * The file paths (one per configuration) a resource ID stands for in a resources.arsc,
     * following references; empty when it is no file resource.
     */
    static List<String> findResourcePaths(byte[] arsc, int resId) {
        List<String> paths = new ArrayList<>();
        ByteBuffer buffer = ByteBuffer.wrap(arsc).order(ByteOrder.LITTLE_ENDIAN);
        // Input that does not start with the table chunk type yields an empty list.
        if (buffer.getShort(0) == RES_TABLE_TYPE) {
            findResourcePaths(buffer, resId, paths, 0);
        }
        return paths;
    }

    /**
     * The top byte of the ID selects the package, the next byte the type, and the low 16 bits the
     * entry. For example, 0x7f020001 looks in package 0x7f, type 2, entry 1. Each matching type
     * chunk is one configuration.
     */
    private static void findResourcePaths(ByteBuffer buffer, int resId, List<String> paths, int depth) {
        List<String> strings = Collections.emptyList();
        int offset = buffer.getShort(2) & 0xffff;
        while (offset < buffer.capacity()) {
            int type = buffer.getShort(offset) & 0xffff;
            int headerSize = buffer.getShort(offset + 2) & 0xffff;
            int size = buffer.getInt(offset + 4);
            if (type == RES_STRING_POOL_TYPE) {
                strings = readStringPool(buffer, offset);
            } else if (type == RES_TABLE_PACKAGE_TYPE && buffer.getInt(offset + 8) == (resId >>> 24)) {
                int child = offset + headerSize;
                while (child < offset + size) {
                    int childSize = buffer.getInt(child + 4);
                    if ((buffer.getShort(child) & 0xffff) == RES_TABLE_TYPE_TYPE
                            && (buffer.get(child + 8) & 0xff) == ((resId >> 16) & 0xff)) {
                        int entry = findEntry(buffer, child, resId & 0xffff);
                        // a simple entry: size, flags (1 = complex), key, then the value
                        if (entry != -1 && (buffer.getShort(entry + 2) & 1) == 0) {
                            int valueType = buffer.get(entry + 11) & 0xff;
                            int data = buffer.getInt(entry + 12);
                            // A path shared by several configurations is added once; the data word
                            // must lie inside the global pool.
                            if (valueType == TYPE_STRING && data < strings.size() && !paths.contains(strings.get(data))) {
                                paths.add(strings.get(data));
                            } else if (valueType == TYPE_REFERENCE && data != resId && depth < 5) {
                                findResourcePaths(buffer, data, paths, depth + 1);
                            }
                        }
                    }
                    child += childSize;
                }
            }
            offset += size;
        }
    }

    /**
     * The offset of entry index in a type chunk, or -1 when that configuration has none.
     */
    private static int findEntry(ByteBuffer buffer, int chunk, int index) {
        // Type chunk header: flags at +9, entry count at +12 and entries start at +16; the offset
        // table follows the header.
        int headerSize = buffer.getShort(chunk + 2) & 0xffff;
        int flags = buffer.get(chunk + 9) & 0xff;
        int entryCount = buffer.getInt(chunk + 12);
        int entriesStart = chunk + buffer.getInt(chunk + 16);
        int offsets = chunk + headerSize;
        if ((flags & 0x01) != 0) {
            // sparse: (index, offset / 4) pairs
            for (int i = 0; i < entryCount; i++) {
                if ((buffer.getShort(offsets + i * 4) & 0xffff) == index) {
                    // The stored offset is in 4-byte units; for example, a stored 3 means 12 bytes
                    // past the entries start.
                    return entriesStart + (buffer.getShort(offsets + i * 4 + 2) & 0xffff) * 4;
                }
            }
            return -1;
        }
        if (index >= entryCount) {
            return -1;
        }
        // With this flag the offsets are 16-bit values in 4-byte units, and 0xffff marks a missing
        // entry.
        if ((flags & 0x02) != 0) {
            int offset = buffer.getShort(offsets + index * 2) & 0xffff;
            return offset == 0xffff ? -1 : entriesStart + offset * 4;
        }
        // Otherwise the offsets are 32-bit byte offsets, and -1 marks a missing entry.
        int offset = buffer.getInt(offsets + index * 4);
        return offset == -1 ? -1 : entriesStart + offset;
    }
}
