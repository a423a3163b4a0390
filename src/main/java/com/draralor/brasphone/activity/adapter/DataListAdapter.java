/*
 * Binds a list of HistoryMeasurement records to list rows, and the value from 0 to 5 also picks
 * which measurement each row shows. When no row is offered for reuse, getView inflates a layout,
 * looks up its child views into a matching holder object and stores that holder as the row's tag.
 * When it is handed a recycled row, it reads the holder back from the tag and rebinds it. Both
 * paths turn the record's timestamp into a month-day string, an hour-minute string and a
 * four-character year. Types 2 to 5 also size a grey image whose width shrinks as the shown value
 * grows, using a decoded drawable's pixel size as the full bar.
 */
package com.draralor.brasphone.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.core.util.Logger;
import com.draralor.brasphone.R;
import com.draralor.brasphone.levels.LevelLabels;
import com.draralor.brasphone.levels.ScoreLevels;
import com.draralor.brasphone.model.HistoryMeasurement;
import com.draralor.brasphone.util.DateUtils;

import java.util.ArrayList;

/**
 * Adapter for a list of HistoryMeasurement rows. Every row uses one layout, chosen by viewType for the
 * whole list rather than per item.
 */
public class DataListAdapter extends BaseAdapter {

    /**
     * Used to inflate layouts and to read strings, drawables and bitmaps from resources.
     */
    private Context context;
    /**
     * Stored as given, not copied, so the count and the rows follow whatever the caller's list
     * holds when they are asked for.
     */
    private ArrayList<HistoryMeasurement> items;
    /**
     * 0 is the summary row of all values, 1 the hr row, 2 to 4 the bar layout fed by tired, jsyl
     * or ylzs, and 5 the bar layout fed by kynl.
     */
    private int viewType;

    /**
     * The view type starts at 0, the summary row, until setViewType changes it.
     */
    public DataListAdapter(Context context, ArrayList<HistoryMeasurement> items) {
        super();

        this.context = context;
        this.items = items;
        this.viewType = 0;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Changes the layout of every row at once; values outside 0 to 5 have no branch in getView.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getCount() {
        // Reads the list's current size on each call.
        return this.items.size();
    }

    /**
     * Must cover every value getItemViewType can return; 6 matches cases 0 to 5 in getView, and
     * the list keeps recycled rows apart per type.
     */
    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The position doubles as the id, so an id only names the same record while the list order
     * stays the same.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Recycled rows are only handed back for the type they were built under. So a convertView
     * reaching getView carries the holder class that the casts in the reuse branch expect.
     */
    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    /**
     * Creates or rebinds the row at position. The first branch builds a row: it inflates the
     * layout for the current type, finds the children into a holder, fills them and saves the
     * holder as the tag. The second branch reuses a row that still shows an earlier record, so it
     * writes the displayed fields again.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryMeasurement record = items.get(position);
        int vt = getItemViewType(position);
        if (convertView == null) {
            switch (vt) {
                case 0:
                    // With a null parent, the root's layout attributes in the XML are not turned
                    // into layout params; the list supplies the row's params.
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.item_data, null);
                    DataViewHolder holder = new DataViewHolder(this);

                    holder.dateView = (TextView) convertView
                            .findViewById(R.id.tv_date);
                    holder.hrView = (TextView) convertView
                            .findViewById(R.id.tv_hr);
                    holder.tiredView = (TextView) convertView
                            .findViewById(R.id.tv_tired);
                    holder.jsylView = (TextView) convertView
                            .findViewById(R.id.tv_jsyl);
                    holder.ylzsView = (TextView) convertView
                            .findViewById(R.id.tv_ylzs);
                    holder.kynlView = (TextView) convertView
                            .findViewById(R.id.tv_kynl);
                    holder.timeView = (TextView) convertView
                            .findViewById(R.id.tv_time);

                    // The same timestamp is passed to DateUtils.formatDate for all three date
                    // strings below.
                    long time1 = record.getDate();
                    // The raw timestamp and both formatted strings are logged only when a row is
                    // first built, not on rebind.
                    Logger.log("mira", time1 + "");

                    String hms = DateUtils.formatDate(time1, "HH:mm");
                    Logger.log("time", hms + "");

                    String md = DateUtils.formatDate(time1, "MM-dd");
                    Logger.log("date", md + "");

                    holder.yearView = (TextView) convertView
                            .findViewById(R.id.tv_year);

                    String ymd = DateUtils.formatDate(time1, "yyyy-MM-dd");
                    // The kept part is the year of the yyyy-MM-dd text; a result of four
                    // characters or fewer is shown unchanged.
                    if (ymd.length() > 4) {
                        ymd = ymd.substring(0, 4);// 截取前4位
                    }
                    holder.yearView.setText(ymd);

                    holder.dateView.setText(md + "");
                    holder.timeView.setText(hms + "");

                    holder.hrView.setText(record.getHr() + "");

                    // A zero in any of the four scores shows as an empty cell rather than 0, while
                    // hr is shown even when it is 0.
                    if (record.getTired() == 0) {
                        holder.tiredView.setText("");
                    } else {
                        holder.tiredView.setText(record.getTired() + "");
                    }
                    if (record.getJsyl() == 0) {
                        holder.jsylView.setText("");
                    } else {
                        holder.jsylView.setText(record.getJsyl() + "");
                    }

                    if (record.getYlzs() == 0) {
                        holder.ylzsView.setText("");
                    } else {
                        holder.ylzsView.setText(record.getYlzs() + "");
                    }

                    if (record.getKynl() == 0) {
                        holder.kynlView.setText("");
                    } else {
                        holder.kynlView.setText(record.getKynl() + "");
                    }

                    convertView.setTag(holder);
                    break;

                case 1:
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.item_data_hr, null);
                    HrViewHolder hrholder = new HrViewHolder(this);

                    hrholder.dateView = (TextView) convertView
                            .findViewById(R.id.tv_date);
                    hrholder.hrView = (TextView) convertView
                            .findViewById(R.id.tv_hr);
                    hrholder.hrStateView = (TextView) convertView
                            .findViewById(R.id.tv_hr_state);
                    hrholder.hrStateIcon = (ImageView) convertView
                            .findViewById(R.id.iv_hr_state);
                    hrholder.timeView = (TextView) convertView
                            .findViewById(R.id.tv_time);

                    long time2 = record.getDate();

                    String hms2 = DateUtils.formatDate(time2, "HH:mm");

                    String md2 = DateUtils.formatDate(time2, "MM-dd");

                    hrholder.dateView.setText(md2 + "");
                    hrholder.timeView.setText(hms2 + "");
                    hrholder.yearView = (TextView) convertView
                            .findViewById(R.id.tv_year);

                    String ymd2 = DateUtils.formatDate(time2, "yyyy-MM-dd");
                    if (ymd2.length() > 4) {
                        ymd2 = ymd2.substring(0, 4);// 截取前4位
                    }
                    hrholder.yearView.setText(ymd2);
                    hrholder.hrView.setText(record.getHr() + "");

                    // levelOf buckets the hr value into a level. Levels 0, 1 and 6 all read as
                    // abnormal, and only level 3 gets the hr_normal icon. Any other level leaves
                    // the text and icon as the layout defines them.
                    switch (ScoreLevels.levelOf(record.getHr())) {
                        case 0:
                        case 1:
                        case 6:
                            hrholder.hrStateView.setText(context.getResources().getText(R.string.public_abnormal));
                            hrholder.hrStateIcon.setImageResource(R.drawable.hr_unnormal);
                            break;
                        case 2:
                            hrholder.hrStateView.setText(context.getResources().getText(R.string.public_slow));
                            hrholder.hrStateIcon.setImageResource(R.drawable.hr_unnormal);
                            break;
                        case 3:
                            hrholder.hrStateView.setText(context.getResources().getText(R.string.public_normal));
                            hrholder.hrStateIcon.setImageResource(R.drawable.hr_normal);
                            break;
                        case 4:
                            hrholder.hrStateView.setText(context.getResources().getText(R.string.public_slow_quick));
                            hrholder.hrStateIcon.setImageResource(R.drawable.hr_unnormal);
                            break;
                        case 5:
                            hrholder.hrStateView.setText(context.getResources().getText(R.string.public_fast_quick));
                            hrholder.hrStateIcon.setImageResource(R.drawable.hr_unnormal);
                            break;
                        default:
                            break;
                    }
                    convertView.setTag(hrholder);
                    break;

                // Types 2, 3 and 4 share one bar layout and differ only in the value read and the
                // label method, picked by the vt checks below.
                case 2:
                case 3:
                case 4:
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.item_data_tired, null);
                    TiredViewHolder tiredholder = new TiredViewHolder(this);

                    tiredholder.dateView = (TextView) convertView
                            .findViewById(R.id.tv_date);
                    tiredholder.hrView = (TextView) convertView
                            .findViewById(R.id.tv_hr);
                    tiredholder.stateView = (TextView) convertView
                            .findViewById(R.id.tv_hr_state);
                    tiredholder.stateIcon = (ImageView) convertView
                            .findViewById(R.id.iv_hr_state);
                    tiredholder.greyIcon = (ImageView) convertView
                            .findViewById(R.id.iv_grey);
                    tiredholder.timeView = (TextView) convertView
                            .findViewById(R.id.tv_time);

                    long time3 = record.getDate();

                    String hms3 = DateUtils.formatDate(time3, "HH:mm");

                    String md3 = DateUtils.formatDate(time3, "MM-dd");

                    tiredholder.dateView.setText(md3 + "");
                    tiredholder.timeView.setText(hms3 + "");
                    tiredholder.yearView = (TextView) convertView
                            .findViewById(R.id.tv_year);

                    String ymd3 = DateUtils.formatDate(time3, "yyyy-MM-dd");
                    if (ymd3.length() > 4) {
                        ymd3 = ymd3.substring(0, 4);// 截取前4位
                    }
                    tiredholder.yearView.setText(ymd3);


                    // The grey image's current params are changed in place and set back, which
                    // makes the view lay itself out again.
                    ViewGroup.LayoutParams lp = tiredholder.greyIcon.getLayoutParams();
                    // Decoded only to read its pixel size, which gives the full bar height and
                    // width for all three types; decodeResource scales to the screen density.
                    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.iv_tired);
                    // 2 shows tired with fatigueLabel, 3 shows jsyl with scoreLevelLabel, and
                    // otherwise (4) ylzs with scoreGradeLabel.
                    if (vt == 2) {
                        int ld = record.getTired();

                        tiredholder.hrView.setText("" + ld);
                        tiredholder.stateView.setText(LevelLabels.fatigueLabel(context, ld));
                        lp.height = bmp.getHeight();
                        // The grey width is the part of the bar the value doesn't reach. For a
                        // value of 30 and a 200-pixel bitmap: (100 - 30) * 200 / 100 = 140.
                        // Multiplying before dividing drops only the final fraction, so 33 with
                        // 201 pixels gives 13467 / 100 = 134. A value of 100 gives width 0, and 0
                        // gives the full width.
                        lp.width = (100 - ld) * bmp.getWidth() / 100;
                        tiredholder.greyIcon.setLayoutParams(lp);

                    } else if (vt == 3) {
                        int ld = record.getJsyl();

                        tiredholder.hrView.setText("" + ld);
                        tiredholder.stateView.setText(LevelLabels.scoreLevelLabel(context, ld));
                        lp.height = bmp.getHeight();
                        lp.width = (100 - ld) * bmp.getWidth() / 100;
                        tiredholder.greyIcon.setLayoutParams(lp);

                    } else {
                        int ld = record.getYlzs();

                        tiredholder.hrView.setText("" + ld);
                        tiredholder.stateView.setText(LevelLabels.scoreGradeLabel(context, ld));
                        lp.height = bmp.getHeight();
                        lp.width = (100 - ld) * bmp.getWidth() / 100;
                        tiredholder.greyIcon.setLayoutParams(lp);

                    }
                    convertView.setTag(tiredholder);
                    break;

                // Same bar sizing as types 2 to 4, but with the iv_kangya drawable, the kynl value
                // and qualityLabel.
                case 5:
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.item_data_kangya, null);
                    KangyaViewHolder kangyaholder = new KangyaViewHolder(this);

                    kangyaholder.dateView = (TextView) convertView
                            .findViewById(R.id.tv_date);
                    kangyaholder.hrView = (TextView) convertView
                            .findViewById(R.id.tv_hr);
                    kangyaholder.stateView = (TextView) convertView
                            .findViewById(R.id.tv_hr_state);
                    kangyaholder.stateIcon = (ImageView) convertView
                            .findViewById(R.id.iv_hr_state);
                    kangyaholder.greyIcon = (ImageView) convertView
                            .findViewById(R.id.iv_grey);
                    kangyaholder.timeView = (TextView) convertView
                            .findViewById(R.id.tv_time);

                    long time4 = record.getDate();

                    String hms4 = DateUtils.formatDate(time4, "HH:mm");

                    String md4 = DateUtils.formatDate(time4, "MM-dd");

                    kangyaholder.dateView.setText(md4 + "");
                    kangyaholder.timeView.setText(hms4 + "");
                    kangyaholder.yearView = (TextView) convertView
                            .findViewById(R.id.tv_year);

                    String ymd4 = DateUtils.formatDate(time4, "yyyy-MM-dd");
                    if (ymd4.length() > 4) {
                        ymd4 = ymd4.substring(0, 4);// 截取前4位
                    }
                    kangyaholder.yearView.setText(ymd4);


                    Bitmap kybmp = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.iv_kangya);
                    ViewGroup.LayoutParams kylp = kangyaholder.greyIcon.getLayoutParams();

                    int ky = record.getKynl();

                    kangyaholder.hrView.setText("" + ky);
                    kangyaholder.stateView.setText(LevelLabels.qualityLabel(context, ky));
                    kylp.height = kybmp.getHeight();
                    // A kynl of 100 sets the grey width to 0, and 0 makes it the full bitmap
                    // width.
                    kylp.width = (100 - ky) * kybmp.getWidth() / 100;
                    kangyaholder.greyIcon.setLayoutParams(kylp);

                    convertView.setTag(kangyaholder);
                    break;

                // A type outside 0 to 5 inflates nothing, so convertView keeps the null it came in
                // with.
                default:
                    break;
            }
        } else {
            // The holder comes from the tag set when the row was built. The fields written on
            // creation are written again so the row shows this record, not the one it last held.
            switch (vt) {
                case 0:
                    DataViewHolder holder = (DataViewHolder) convertView
                            .getTag();

                    long time1 = record.getDate();

                    String hms = DateUtils.formatDate(time1, "HH:mm");

                    String md = DateUtils.formatDate(time1, "MM-dd");

                    holder.dateView.setText(md + "");
                    holder.timeView.setText(hms + "");
                    holder.hrView.setText(record.getHr() + "");

                    // tv_year is looked up again on each rebind and stored back into the holder.
                    holder.yearView = (TextView) convertView
                            .findViewById(R.id.tv_year);

                    String ymd = DateUtils.formatDate(time1, "yyyy-MM-dd");
                    if (ymd.length() > 4) {
                        ymd = ymd.substring(0, 4);// 截取前4位
                    }
                    holder.yearView.setText(ymd);

                    // Same zero-as-blank rule as when the row was first built.
                    if (record.getTired() == 0) {
                        holder.tiredView.setText("");
                    } else {
                        holder.tiredView.setText(record.getTired() + "");
                    }
                    if (record.getJsyl() == 0) {
                        holder.jsylView.setText("");
                    } else {
                        holder.jsylView.setText(record.getJsyl() + "");
                    }

                    if (record.getYlzs() == 0) {
                        holder.ylzsView.setText("");
                    } else {
                        holder.ylzsView.setText(record.getYlzs() + "");
                    }

                    if (record.getKynl() == 0) {
                        holder.kynlView.setText("");
                    } else {
                        holder.kynlView.setText(record.getKynl() + "");
                    }

                    break;

                case 1:
                    HrViewHolder hrholder = (HrViewHolder) convertView.getTag();

                    long time2 = record.getDate();

                    String hms2 = DateUtils.formatDate(time2, "HH:mm");

                    String md2 = DateUtils.formatDate(time2, "MM-dd");

                    hrholder.dateView.setText(md2 + "");
                    hrholder.timeView.setText(hms2 + "");
                    hrholder.hrView.setText(record.getHr() + "");

                    hrholder.yearView = (TextView) convertView
                            .findViewById(R.id.tv_year);

                    String ymd2 = DateUtils.formatDate(time2, "yyyy-MM-dd");
                    if (ymd2.length() > 4) {
                        ymd2 = ymd2.substring(0, 4);// 截取前4位
                    }
                    hrholder.yearView.setText(ymd2);
                    // Same level mapping as on creation; a level outside 0 to 6 keeps the text and
                    // icon the row showed for its previous record.
                    switch (ScoreLevels.levelOf(record.getHr())) {
                        case 0:
                        case 1:
                        case 6:
                            hrholder.hrStateView.setText(context.getResources().getText(R.string.public_abnormal));
                            hrholder.hrStateIcon.setImageResource(R.drawable.hr_unnormal);
                            break;
                        case 2:
                            hrholder.hrStateView.setText(context.getResources().getText(R.string.public_slow));
                            hrholder.hrStateIcon.setImageResource(R.drawable.hr_unnormal);
                            break;
                        case 3:
                            hrholder.hrStateView.setText(context.getResources().getText(R.string.public_normal));
                            hrholder.hrStateIcon.setImageResource(R.drawable.hr_normal);
                            break;
                        case 4:
                            hrholder.hrStateView.setText(context.getResources().getText(R.string.public_slow_quick));
                            hrholder.hrStateIcon.setImageResource(R.drawable.hr_unnormal);
                            break;
                        case 5:
                            hrholder.hrStateView.setText(context.getResources().getText(R.string.public_fast_quick));
                            hrholder.hrStateIcon.setImageResource(R.drawable.hr_unnormal);
                            break;
                        default:
                            break;
                    }
                    break;

                case 2:
                case 3:
                case 4:
                    TiredViewHolder tiredholder = (TiredViewHolder) convertView
                            .getTag();
                    // Params are read once before the branch, and each branch below writes width
                    // and height back.
                    ViewGroup.LayoutParams lp = tiredholder.greyIcon.getLayoutParams();

                    long time3 = record.getDate();

                    String hms3 = DateUtils.formatDate(time3, "HH:mm");

                    String md3 = DateUtils.formatDate(time3, "MM-dd");

                    tiredholder.dateView.setText(md3 + "");
                    tiredholder.timeView.setText(hms3 + "");

                    tiredholder.yearView = (TextView) convertView
                            .findViewById(R.id.tv_year);
                    String ymd3 = DateUtils.formatDate(time3, "yyyy-MM-dd");
                    if (ymd3.length() > 4) {
                        ymd3 = ymd3.substring(0, 4);// 截取前4位
                    }
                    tiredholder.yearView.setText(ymd3);

                    // Decoded again on each rebind, again only for its size.
                    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.iv_tired);
                    // Same value, label and width rule as in the creation branch.
                    if (vt == 2) {
                        int ld = record.getTired();

                        tiredholder.hrView.setText(ld + "");
                        tiredholder.stateView.setText(LevelLabels.fatigueLabel(context, ld));
                        lp.height = bmp.getHeight();
                        lp.width = (100 - ld) * bmp.getWidth() / 100;
                        tiredholder.greyIcon.setLayoutParams(lp);

                    } else if (vt == 3) {
                        int ld = record.getJsyl();

                        tiredholder.hrView.setText(ld + "");
                        tiredholder.stateView.setText(LevelLabels.scoreLevelLabel(context, ld));
                        lp.height = bmp.getHeight();
                        lp.width = (100 - ld) * bmp.getWidth() / 100;
                        tiredholder.greyIcon.setLayoutParams(lp);

                    } else {
                        int ld = record.getYlzs();

                        tiredholder.hrView.setText(ld + "");
                        tiredholder.stateView.setText(LevelLabels.scoreGradeLabel(context, ld));
                        lp.height = bmp.getHeight();
                        lp.width = (100 - ld) * bmp.getWidth() / 100;
                        tiredholder.greyIcon.setLayoutParams(lp);

                    }
                    break;

                case 5:
                    // Rebinds kynl the same way as on creation, resizing the grey image from the
                    // iv_kangya size.
                    KangyaViewHolder kangyaholder = (KangyaViewHolder) convertView
                            .getTag();

                    long time4 = record.getDate();

                    String hms4 = DateUtils.formatDate(time4, "HH:mm");

                    String md4 = DateUtils.formatDate(time4, "MM-dd");

                    kangyaholder.dateView.setText(md4 + "");
                    kangyaholder.timeView.setText(hms4 + "");

                    kangyaholder.yearView = (TextView) convertView
                            .findViewById(R.id.tv_year);
                    String ymd4 = DateUtils.formatDate(time4, "yyyy-MM-dd");
                    if (ymd4.length() > 4) {
                        ymd4 = ymd4.substring(0, 4);// 截取前4位
                    }
                    kangyaholder.yearView.setText(ymd4);


                    Bitmap kybmp = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.iv_kangya);
                    ViewGroup.LayoutParams kylp = kangyaholder.greyIcon.getLayoutParams();

                    int ky = record.getKynl();

                    kangyaholder.hrView.setText(ky + "");
                    kangyaholder.stateView.setText(LevelLabels.qualityLabel(context, ky));
                    kylp.height = kybmp.getHeight();
                    kylp.width = (100 - ky) * kybmp.getWidth() / 100;
                    kangyaholder.greyIcon.setLayoutParams(kylp);

                    break;

                default:
                    break;
            }
        }

        // Returns the row just built or rebound, for the list to show at position.
        return convertView;
    }

}
