/*
 * Builds a TV guide for the channel list that GlobalApplication's getFavoriteList returns, and
 * shows it in the EPG view. Each live channel becomes an EPG Channel that carries its index in
 * that list. Its programmes are read from EpgDatabase by EPG channel id, with their times moved
 * back by the EPG shift, and the channels and programmes are handed over as one ordered map. The
 * view reports taps back through EpgChangeListener. selectChannel uses the stored index to find
 * the original live channel, so channelList must stay the list the guide was built from.
 */
package com.qualerex.sinesmarterplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.model.epg.EpgProgram;
import com.qualerex.sinesmarterplayer.utility.AppUtils;
import com.qualerex.sinesmarterplayer.utility.database.EpgDatabase;
import com.qualerex.sinesmarterplayer.utility.epg.EPG;
import com.qualerex.sinesmarterplayer.utility.epg.EpgChangeListener;
import com.qualerex.sinesmarterplayer.utility.epg.impl.EpgDataMap;
import com.qualerex.sinesmarterplayer.utility.epg.model.Channel;
import com.qualerex.sinesmarterplayer.utility.epg.model.Programme;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The TV guide of the current live category: the channels LiveStreamingFragment left in
 * GlobalApplication, with their programmes from EpgDatabase, drawn by the EPG view. Choosing a
 * channel opens it in the live player; choosing a programme shows its details.
 */
public class NewEPGFragment extends Fragment implements EpgChangeListener {

    /**
     * Set once in onCreateView, where each channel's position in it becomes that channel's guide
     * index; selectChannel reads it back by that index.
     */
    private ArrayList<com.qualerex.sinesmarterplayer.models.live.Channel> channelList;
    private TextView programmeText;

    public NewEPGFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_epg, container, false);
        TextView categoryText = rootView.findViewById(R.id.tv_epg_category);
        TextView noDataText = rootView.findViewById(R.id.tv_epg_nodata);
        programmeText = rootView.findViewById(R.id.tv_epg_programme);
        EPG epg = rootView.findViewById(R.id.epg_view);

        // The category id and name are kept by LiveStreamingFragment under the user name/token setters
        categoryText.setText(GlobalApplication.getInstance().getSelectedCategoryName());
        // May be null, in which case the map stays empty and the no-data text is shown.
        channelList = GlobalApplication.getInstance().getFavoriteList();

        // LinkedHashMap keeps insertion order, so the map holds the channels in channelList order.
        Map<Channel, List<Programme>> guide = new LinkedHashMap<>();
        int programmeCount = 0;
        if (channelList != null) {
            EpgDatabase epgStore = new EpgDatabase(getActivity());
            // Read once and subtracted from every start and stop; for example, a programme parsed
            // at 1000 with a shift of 200 is placed at 800, the same units either way.
            long epgShift = AppUtils.getEpgShift(getActivity());
            for (int i = 0; i < channelList.size(); i++) {
                com.qualerex.sinesmarterplayer.models.live.Channel liveChannel = channelList.get(i);
                // The third argument, i, is the index that selectChannel later passes to
                // channelList.get.
                Channel channel = new Channel(liveChannel.getName(), liveChannel.getStreamId(), i,
                        liveChannel.getCategoryId(), liveChannel.getEpgChannelId(), liveChannel.getStreamIcon(), liveChannel.getNum());
                ArrayList<EpgProgram> programs = null;
                // Channels with a null or empty EPG channel id skip the query but still get a
                // guide row, with no programmes.
                if (liveChannel.getEpgChannelId() != null && !liveChannel.getEpgChannelId().isEmpty()) {
                    programs = epgStore.getProgramsByChannel(liveChannel.getEpgChannelId());
                }
                if (programs != null) {
                    // Shifted the way AppUtils.isNowInRange compares the guide with now
                    for (EpgProgram program : programs) {
                        channel.addProgramme(new Programme(channel, AppUtils.parseXmltvTime(program.getStart()) - epgShift,
                                AppUtils.parseXmltvTime(program.getStop()) - epgShift, program.getTitle(), "", program.getDescription()));
                    }
                    programmeCount += programs.size();
                }
                // Every channel is added, including those without programmes; getProgrammes
                // returns the list that addProgramme filled above.
                guide.put(channel, channel.getProgrammes());
            }
            epgStore.close();
        }
        Log.d("NewEPGFragment", guide.size() + " channels, " + programmeCount + " programmes");

        // Channels alone are not enough: if no channel has any programme, the whole guide is
        // hidden and the no-data text is shown.
        if (programmeCount > 0) {
            epg.setEpgChangeListener(this);
            epg.setEpgData(new EpgDataMap(guide));
        } else {
            epg.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    /**
     * Plays the channel as the channel lists do, with its number and EPG channel id.
     */
    @Override
    public void selectChannel(int offsetY, Channel channel) {
        // Integer.parseInt throws if the stream id is not numeric; a null channel number is passed
        // on as "".
        com.qualerex.sinesmarterplayer.models.live.Channel liveChannel = channelList.get(channel.getIndex());
        AppUtils.openLiveStream(getActivity(), "", Integer.parseInt(liveChannel.getStreamId()),
                "live", liveChannel.getNum() != null ? liveChannel.getNum() : "",
                liveChannel.getName(), liveChannel.getEpgChannelId(), liveChannel.getStreamIcon(),
                AppUtils.parseIntOrMinusOne(liveChannel.getCategoryId()));
    }

    @Override
    public void selectProgramme(int offsetX, int channelIndex, Programme programme) {
        // The pattern is fixed here, and the times are the shifted ones stored in onCreateView;
        // for example, "20:00 - 21:00  News", followed by the description on a new line when it is
        // not null.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        programmeText.setText(timeFormat.format(new Date(programme.getStartTime())) + " - "
                + timeFormat.format(new Date(programme.getEndTime())) + "  " + programme.getTitle()
                + (programme.getDescription() != null ? "\n" + programme.getDescription() : ""));
    }

    @Override
    public void clearSelection() {
        // Clears the programme details once the view drops its selection.
        programmeText.setText("");
    }
}
