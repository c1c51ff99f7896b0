// Stand-in for the Lorvevel SDK's RACE command table (libbase.RaceCommand.xml). It reads the
// request and response layouts from the app's assets file lorvevel_race_commands.xml:
// <command name=".."><request><slice name= type= value= array_length=/>..</request><response>..</response></command>
package com.lorvevel.libbase.RaceCommand.xml;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class CommandFactory {
    public static final String ASSET = "lorvevel_race_commands.xml";
    private static CommandFactory gDefault;
    private final Map<String, SlicePackFormat> mCommands = new HashMap<>();
    private final Map<String, SlicePackFormat> mResponses = new HashMap<>();

    public static synchronized CommandFactory getDefaultCommandFactory(Context ctx) {
        if (gDefault == null) {
            gDefault = new CommandFactory();
            try (InputStream in = ctx.getAssets().open(ASSET)) {
                gDefault.load(in);
            } catch (Exception ignored) {
                // no table: every command is unknown
            }
        }
        return gDefault;
    }

    private void load(InputStream in) throws Exception {
        XmlPullParser p = Xml.newPullParser();
        p.setInput(in, "UTF-8");
        String command = null;
        SlicePackFormat current = null;
        for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
            if (ev != XmlPullParser.START_TAG) continue;
            switch (p.getName()) {
                case "command":
                    command = p.getAttributeValue(null, "name");
                    break;
                case "request":
                    current = new SlicePackFormat();
                    mCommands.put(command, current);
                    break;
                case "response":
                    current = new SlicePackFormat();
                    mResponses.put(command, current);
                    break;
                case "slice":
                    SliceProperty sp = new SliceProperty();
                    sp.name = p.getAttributeValue(null, "name");
                    sp.type = p.getAttributeValue(null, "type");
                    sp.value = p.getAttributeValue(null, "value");
                    sp.array_length = p.getAttributeValue(null, "array_length");
                    current.format_list.add(sp);
                    break;
                default:
                    break;
            }
        }
    }

    public SlicePackFormat getCommand(String name) {
        return mCommands.get(name);
    }

    public SlicePackFormat getResponse(String name) {
        return mResponses.get(name);
    }
}
