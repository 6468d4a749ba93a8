/*
 * Binds a list of channels to process buttons and controls them by SMS. On bind, each button's
 * progress is set to 100 or 0 from a stored boolean for the channel its title names. A tap at 0
 * sends the channel's on suffix and a tap at 100 its off suffix through sendSms, which builds XY +
 * password + suffix and sends it to the stored phone number. After a send goes out, the button is
 * held at 20. A long press opens a ChannelDialog on the shared list, and deleteChannel removes a
 * row when the adapter was built with a delete index.
 */
package com.example.ramin.sdrmcms.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.ramin.sdrmcms.ChannelDialog;
import com.example.ramin.sdrmcms.R;
import com.example.ramin.sdrmcms.SharePref;
import com.example.ramin.sdrmcms.model.ChannelModel;

import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelViewHolder> {
    List<ChannelModel> lists;
    Context context;
    /**
     * Null unless the three-argument constructor set it; only deleteChannel reads it.
     */
    String deletePosition;
    /**
     * On suffixes, appended after the password: with password pw, turning channel 3 on sends
     * "Xy,pw,os03p". Each suffix differs from its off twin only in its last letter.
     */
    public static final String CHANNEL_ONE_ON = ",os01p";
    public static final String CHANNEL_TWO_ON = ",os02p";
    public static final String CHANNEL_THREE_ON = ",os03p";
    public static final String CHANNEL_FOUR_ON = ",os04p";
    public static final String CHANNEL_FIVE_ON = ",os05p";
    public static final String CHANNEL_SIX_ON = ",os06p";
    public static final String CHANNEL_SEVEN_ON = ",os07p";
    public static final String CHANNEL_EIGHT_ON = ",os08p";
    public static final String CHANNEL_NINE_ON = ",os09p";
    public static final String CHANNEL_TEN_ON = ",os10p";
    public static final String CHANNEL_ELEVEN_ON = ",os11p";
    public static final String CHANNEL_TWELVE_ON = ",os12p";
    public static final String CHANNEL_THIRTEEN_ON = ",os13p";

    /**
     * Off suffixes, used when the tapped button is at 100; with password pw, channel 3 off sends
     * "Xy,pw,os03n".
     */
    public static final String CHANNEL_ONE_OFF = ",os01n";
    public static final String CHANNEL_TWO_OFF = ",os02n";
    public static final String CHANNEL_THREE_OFF = ",os03n";
    public static final String CHANNEL_FOUR_OFF = ",os04n";
    public static final String CHANNEL_FIVE_OFF = ",os05n";
    public static final String CHANNEL_SIX_OFF = ",os06n";
    public static final String CHANNEL_SEVEN_OFF = ",os07n";
    public static final String CHANNEL_EIGHT_OFF = ",os08n";
    public static final String CHANNEL_NINE_OFF = ",os09n";
    public static final String CHANNEL_TEN_OFF = ",os10n";
    public static final String CHANNEL_ELEVEN_OFF = ",os11n";
    public static final String CHANNEL_TWELVE_OFF = ",os12n";
    public static final String CHANNEL_THIRTEEN_OFF = ",os13n";

    /**
     * Prefix of every command. The password follows it directly, and the comma before each suffix
     * comes from the suffix itself.
     */
    public static final String XY = "Xy,";

    public ChannelAdapter(List<ChannelModel> lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    /**
     * Constructor for deleting a row. deletePosition holds the row index as a decimal string.
     */
    public ChannelAdapter(Context context, String deletePosition, List<ChannelModel> lists) {
        this.lists = lists;
        this.deletePosition = deletePosition;
        this.context = context;

    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row inflates row_of_channel without attaching it, and the holder finds and
        // configures its button once.
        View v = LayoutInflater.from(context).inflate(R.layout.row_of_channel, parent, false);
        ChannelViewHolder holder = new ChannelViewHolder(v);
        return holder;
    }

    public void changeState() {


    }

    /**
     * Removes the row whose index equals deletePosition. At most one row goes, since i only grows
     * after a removal. deletePosition must be non-null, so the adapter must come from the
     * three-argument constructor. A non-numeric value throws NumberFormatException. An index
     * outside the list removes nothing.
     */
    public void deleteChannel() {
        if (lists != null && lists.size() > 0 && !deletePosition.isEmpty()) {
            for (int i = 0; i < lists.size(); i++) {
                // deletePosition is parsed again on every pass. With "2" and four rows, index 2 is
                // removed, the list shrinks to three, i moves to 3 and the loop ends.
                if (Integer.parseInt(deletePosition) == i) {
                    lists.remove(i);
                    // The whole list is redrawn, so every remaining row rebinds and re-reads its
                    // channel state from its title.
                    notifyDataSetChanged();
                }
            }
        }
    }


    @Override
    public void onBindViewHolder(final ChannelViewHolder holder, final int position) {
        // Normal and complete text are both the title, so the text the tap handler parses back
        // into a channel number is the title whether the button shows progress 0 or 100.
        holder.btnProcess.setNormalText(lists.get(position).getTitle());
        holder.btnProcess.setCompleteText(lists.get(position).getTitle());
        SharePref sharePref = new SharePref();
        // A row reads the key "channel" + the channel its title names ("8ac" is channel 8), so the
        // rows after a Delete keep their own channels' states.
        String title = lists.get(position).getTitle();
        // Any title other than "8ac" must be a decimal integer, or binding throws
        // NumberFormatException; a title of "12" reads channel12.
        int channel = title.equals("8ac") ? 8 : Integer.parseInt(title);
        // All fourteen keys are read on each bind and each defaults to false, so a channel with no
        // stored value shows progress 0.
        Boolean state1 = sharePref.getBoolean(context, "channel1", false);
        Boolean state2 = sharePref.getBoolean(context, "channel2", false);
        Boolean state3 = sharePref.getBoolean(context, "channel3", false);
        Boolean state4 = sharePref.getBoolean(context, "channel4", false);
        Boolean state5 = sharePref.getBoolean(context, "channel5", false);
        Boolean state6 = sharePref.getBoolean(context, "channel6", false);
        Boolean state7 = sharePref.getBoolean(context, "channel7", false);
        Boolean state8 = sharePref.getBoolean(context, "channel8", false);
        Boolean state9 = sharePref.getBoolean(context, "channel9", false);
        Boolean state10 = sharePref.getBoolean(context, "channel10", false);
        Boolean state11 = sharePref.getBoolean(context, "channel11", false);
        Boolean state12 = sharePref.getBoolean(context, "channel12", false);
        Boolean state13 = sharePref.getBoolean(context, "channel13", false);
        Boolean state14 = sharePref.getBoolean(context, "channel14", false);
        // At most one branch below matches. A channel outside 1 to 14 matches none, and the
        // recycled button keeps whatever progress it had, including a 20 left by an earlier tap.
        if (channel == 1) {
            if (state1) {
                // 100 shows the stored on state and 0 the off state; the same pair repeats for
                // each channel below.
                holder.btnProcess.setProgress(100);
            } else {
                holder.btnProcess.setProgress(0);
            }
        }
        if (channel == 2) {
            if (state2) {
                holder.btnProcess.setProgress(100);
            } else {
                holder.btnProcess.setProgress(0);
            }
        }
        if (channel == 3) {
            if (state3) {
                holder.btnProcess.setProgress(100);
            } else {
                holder.btnProcess.setProgress(0);

            }
        }
        if (channel == 4) {
            if (state4) {
                holder.btnProcess.setProgress(100);
            } else {
                holder.btnProcess.setProgress(0);
            }
        }
        if (channel == 5) {
            if (state5) {
                holder.btnProcess.setProgress(100);
            } else {
                holder.btnProcess.setProgress(0);
            }
        }
        if (channel == 6) {
            if (state6) {
                holder.btnProcess.setProgress(100);
            } else {
                holder.btnProcess.setProgress(0);
            }
        }
        if (channel == 7) {
            if (state7) {
                holder.btnProcess.setProgress(100);
            } else {
                holder.btnProcess.setProgress(0);
            }
        }
        if (channel == 8) {
            if (state8) {
                holder.btnProcess.setProgress(100);
            } else {
                holder.btnProcess.setProgress(0);
            }
        }
        if (channel == 9) {
            if (state9) {
                holder.btnProcess.setProgress(100);
            } else {
                holder.btnProcess.setProgress(0);
            }
        }
        if (channel == 10) {
            if (state10) {
                holder.btnProcess.setProgress(100);
            } else {
                holder.btnProcess.setProgress(0);
            }
        }
        if (channel == 11) {
            if (state11) {
                holder.btnProcess.setProgress(100);
            } else {
                holder.btnProcess.setProgress(0);
            }
        }
        if (channel == 12) {
            if (state12) {
                holder.btnProcess.setProgress(100);
            } else {
                holder.btnProcess.setProgress(0);
            }
        }
        if (channel == 13) {
            if (state13) {
                holder.btnProcess.setProgress(100);
            } else {
                holder.btnProcess.setProgress(0);
            }
        }
        if (channel == 14) {
            if (state14) {
                holder.btnProcess.setProgress(100);
            } else {
                holder.btnProcess.setProgress(0);
            }
        }
        // The listener reads the channel from the button text rather than from position, so it
        // does not depend on the index captured at bind.
        holder.btnProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // sent stays false when sendSms refuses, so the progress is left as it was and the
                // same tap can be retried.
                boolean sent = false;
                // Progress 0 means the stored state was off, so a tap sends the on command; "8ac"
                // maps to channel 8 as in binding.
                if (holder.btnProcess.getProgress() == 0) {
                    if (holder.btnProcess.getText().toString().equals("8ac")) {
                        sent = sendSms(8, true);
                    } else {
                        // Other titles are parsed as the channel id, and a title that is not a
                        // number throws NumberFormatException here.
                        sent = sendSms(Integer.parseInt(holder.btnProcess.getText().toString()), true);
                    }
                    // Set only when a message went out. Nothing in this adapter moves the button
                    // out of 20; only a rebind from the "channel" keys does.
                    if (sent) holder.btnProcess.setProgress(20);
                } else if (holder.btnProcess.getProgress() == 100) {
                    // Progress 100 means the stored state was on, so the off command goes out.
                    if (holder.btnProcess.getText().toString().equals("8ac")) {
                        sent = sendSms(8, false);
                    } else {
                        sent = sendSms(Integer.parseInt(holder.btnProcess.getText().toString()), false);
                    }
                    // Same rule as the on branch: the button moves to 20 only if the off command
                    // went out.
                    if (sent) holder.btnProcess.setProgress(20);
                } else if (holder.btnProcess.getProgress() == 20) {
                    // At 20 a tap sends nothing and only shows a short toast; at any progress
                    // other than 0, 20 or 100 a tap does nothing.
                    Toast.makeText(context, "در حال ارسال پیامک برای دستگاه می باشیم لطفا صبور باشید!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A long press opens the options of this row's channel; the list on screen follows a Delete.
        holder.btnProcess.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // position is the index captured at this bind; after notifyDataSetChanged the row
                // gets a new listener with its current index.
                ChannelDialog dialog = new ChannelDialog(context, position, lists);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Every row rebinds after the dialog closes, which also reloads each
                        // button's progress from the channel keys.
                        notifyDataSetChanged();
                    }
                });
                dialog.show();
                // Returning true consumes the long press, so the click listener does not also fire
                // when the finger lifts.
                return true;
            }
        });


    }

    // Sends the command "Xy,<password>,<code>" for the given channel to the selected device.
    // Returns false when the number is not valid or the air-conditioning output is off.
    public boolean sendSms(int id, Boolean state) {

        // Settings are read fresh on every send, so a number or password changed elsewhere takes
        // effect on the next tap.
        SharePref sharePref = new SharePref();
        // The default "+989" marks that no number is stored and is rejected by the check below.
        String phoneNumber = sharePref.getString(context, "phone_number", "+989");

        // getDefault() sends through the device's default SMS subscription.
        SmsManager smsManager = SmsManager.getDefault();
        // If no password is stored, a built-in default goes into the command.
        String password = sharePref.getString(context, "password", "1234");
        // The number must be exactly 13 characters, such as a plus sign followed by twelve digits.
        // The same digits stored without the plus are 12 long, so they are rejected with a toast
        // before anything is sent.
        if (phoneNumber.equals("+989") || phoneNumber.length() != 13) {
            Toast.makeText(context, context.getResources().getString(R.string.pleaseInsertCorrectNumber), Toast.LENGTH_LONG).show();
            return false;
        }
        // Ids 1 to 13 pick the matching on or off suffix and 14 uses the air-conditioning command.
        // Any other id matches no case, sends nothing and still returns true.
        switch (id) {
            case 1: {
                if (state) {
                    // Passing null for both PendingIntents means no send or delivery result comes
                    // back, so true only says the message was handed to SmsManager.
                    smsManager.sendTextMessage(phoneNumber, null,
                            XY + password + CHANNEL_ONE_ON, null, null);
                    // Both branches store true under "pb" + id, for example "pb3", so this key
                    // shows that a command was sent for the channel, not whether it was on or off.
                    sharePref.setBoolean(context, "pb" + id, true);

                } else {
                    smsManager.sendTextMessage(phoneNumber, null,
                            XY + password + CHANNEL_ONE_OFF, null, null);
                    sharePref.setBoolean(context, "pb" + id, true);
                }
                break;
            }
            case 2: {
                if (state) {
                    smsManager.sendTextMessage(phoneNumber, null,
                            XY + password + CHANNEL_TWO_ON, null, null);
                    sharePref.setBoolean(context, "pb" + id, true);
                } else {
                    smsManager.sendTextMessage(phoneNumber, null,
                            XY + password + CHANNEL_TWO_OFF, null, null);
                    sharePref.setBoolean(context, "pb" + id, true);
                }
                break;
            }
            case 3: {
                if (state) {
                    smsManager.sendTextMessage(phoneNumber, null,
                            XY + password + CHANNEL_THREE_ON, null, null);
                    sharePref.setBoolean(context, "pb" + id, true);
                } else {
                    smsManager.sendTextMessage(phoneNumber, null,
                            XY + password + CHANNEL_THREE_OFF, null, null);
                    sharePref.setBoolean(context, "pb" + id, true);
                }
                break;
            }
            case 4: {
                if (state) {
                    smsManager.sendTextMessage(phoneNumber, null,
                            XY + password + CHANNEL_FOUR_ON, null, null);
                    sharePref.setBoolean(context, "pb" + id, true);
                } else {
                    smsManager.sendTextMessage(phoneNumber, null,
                            XY + password + CHANNEL_FOUR_OFF, null, null);
                    sharePref.setBoolean(context, "pb" + id, true);
                }
                break;
            }
            case 5: {
                if (state) {
                    smsManager.sendTextMessage(phoneNumber, null,
                            XY + password + CHANNEL_FIVE_ON, null, null);
                    sharePref.setBoolean(context, "pb" + id, true);
                } else {
                    smsManager.sendTextMessage(phoneNumber, null,
                            XY + password + CHANNEL_FIVE_OFF, null, null);
                    sharePref.setBoolean(context, "pb" + id, true);
                }
                break;
            }
            case 6: {
                if (state) {
                    smsManager.sendTextMessage(phoneNumber, null,
                            XY + password + CHANNEL_SIX_ON, null, null);
                    sharePref.setBoolean(context, "pb" + id, true);
                } else {
                    smsManager.sendTextMessage(phoneNumber, null,
                            XY + password + CHANNEL_SIX_OFF, null, null);
                    sharePref.setBoolean(context, "pb" + id, true);
                }
                break;
            }
            case 7: {
                if (state) {
                    smsManager.sendTextMessage(phoneNumber, null,
                            XY + password + CHANNEL_SEVEN_ON, null, null);
                    sharePref.setBoolean(context, "pb" + id, true);
                } else {
                    smsManager.sendTextMessage(phoneNumber, null,
                            XY + password + CHANNEL_SEVEN_OFF, null, null);
                    sharePref.setBoolean(context, "pb" + id, true);
                }
                break;
            }
            case 8: {
                if (state) {
                    smsManager.sendTextMessage(phoneNumber, null,
                            XY + password + CHANNEL_EIGHT_ON, null, null);
                    sharePref.setBoolean(context, "pb" + id, true);
                } else {
                    smsManager.sendTextMessage(phoneNumber, null,
                            XY + password + CHANNEL_EIGHT_OFF, null, null);
                    sharePref.setBoolean(context, "pb" + id, true);
                }
                break;
            }
            case 9: {
                if (state) {
                    smsManager.sendTextMessage(phoneNumber, null,
                            XY + password + CHANNEL_NINE_ON, null, null);
                    sharePref.setBoolean(context, "pb" + id, true);
                } else {
                    smsManager.sendTextMessage(phoneNumber, null,
                            XY + password + CHANNEL_NINE_OFF, null, null);
                    sharePref.setBoolean(context, "pb" + id, true);
                }
                break;
            }
            case 10: {
                if (state) {
                    smsManager.sendTextMessage(phoneNumber, null,
                            XY + password + CHANNEL_TEN_ON, null, null);
                    sharePref.setBoolean(context, "pb" + id, true);
                } else {
                    smsManager.sendTextMessage(phoneNumber, null,
                            XY + password + CHANNEL_TEN_OFF, null, null);
                    sharePref.setBoolean(context, "pb" + id, true);
                }
                break;
            }
            case 11: {
                if (state) {
                    smsManager.sendTextMessage(phoneNumber, null,
                            XY + password + CHANNEL_ELEVEN_ON, null, null);
                    sharePref.setBoolean(context, "pb" + id, true);
                } else {
                    smsManager.sendTextMessage(phoneNumber, null,
                            XY + password + CHANNEL_ELEVEN_OFF, null, null);
                    sharePref.setBoolean(context, "pb" + id, true);
                }
                break;
            }
            case 12: {
                if (state) {
                    smsManager.sendTextMessage(phoneNumber, null,
                            XY + password + CHANNEL_TWELVE_ON, null, null);
                    sharePref.setBoolean(context, "pb" + id, true);
                } else {
                    smsManager.sendTextMessage(phoneNumber, null,
                            XY + password + CHANNEL_TWELVE_OFF, null, null);
                    sharePref.setBoolean(context, "pb" + id, true);
                }
                break;
            }
            case 13: {
                if (state) {
                    smsManager.sendTextMessage(phoneNumber, null,
                            XY + password + CHANNEL_THIRTEEN_ON, null, null);
                    sharePref.setBoolean(context, "pb" + id, true);
                } else {
                    smsManager.sendTextMessage(phoneNumber, null,
                            XY + password + CHANNEL_THIRTEEN_OFF, null, null);
                    sharePref.setBoolean(context, "pb" + id, true);

                }
                break;
            }
            case 14: {
                // Channel 14 sends only while the stored "ll_aircondition" flag is true; with
                // password pw, on sends "Xy,pw,ac1p" and off sends "Xy,pw,ac1n".
                Boolean active = sharePref.getBoolean(context, "ll_aircondition", false);
                if (active) {
                    if (state) {
                        smsManager.sendTextMessage(phoneNumber, null,
                                XY + password + ",ac" + 1 + "p", null, null);
                        sharePref.setBoolean(context, "pb" + id, true);
                    } else {
                        smsManager.sendTextMessage(phoneNumber, null,
                                XY + password + ",ac" + 1 + "n", null, null);
                        sharePref.setBoolean(context, "pb" + id, true);
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.active_air_condition), Toast.LENGTH_SHORT).show();
                    // Returning false here keeps the tapped button from moving to 20.
                    return false;
                }
                break;
            }
        }
        // Reached after any case that did not return early, including an id with no case.
        return true;
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so rows removed from that list disappear after the
        // next notify.
        return lists.size();
    }
}
