package com.qualerex.sinesmarterplayer.model.epg;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One XMLTV programme element of the panel's xmltv.php answer, and one row of the epg table. The
 * start and stop times are kept as the XMLTV strings ("yyyyMMddHHmmss +HHMM").
 */
@Root(name = "programme", strict = false)
public class EpgProgram {

    @Attribute(name = "start")
    private String start;

    @Attribute(name = "stop", required = false)
    private String stop;

    @Attribute(name = "channel")
    private String channelId;

    @Element(name = "title", required = false)
    private String title;

    @Element(name = "desc", required = false)
    private String description;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getStop() {
        return stop;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
