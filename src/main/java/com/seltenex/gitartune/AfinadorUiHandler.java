/*
 * Drives the tuner screen: it holds a table of 40 pitches spaced by a constant ratio from about
 * 27.5 Hz, matches a detected frequency against it, and animates an arrow, a marker and a pointer
 * over a strip of note images. isTuned folds the frequency into the table's range, picks the
 * nearest entry, and stores its index and a signed fraction of the gap to the neighbour.
 * getNoteFromFrequency, verifySound and movePointer read that shared state, so isTuned must run
 * first for each reading. updateUi shows what verifySound prepared, and updateUiDefaultMsg returns
 * the views to their gray idle look.
 */
package com.seltenex.gitartune;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

public class AfinadorUiHandler {

    private Activity activity;

    // Activity Objects
    private ImageView noteText;
    private ImageView arrow;
    private ImageView marker;
    private ImageView notesPointer;
    private ImageButton btInfo;
    private TextView frequencyText;
    private ImageView grayNotes;

    /**
     * Text for frequencyText. getNoteFromFrequency overwrites it with the formatted reading, and
     * updateUi displays it.
     */
    String frequencyStr = "Toque uma corda";
    /**
     * Drawable that getNoteFromFrequency picks for the big note image. It stays 0 until the first
     * verifySound call.
     */
    private int noteImgResource;
    /**
     * Half-width of the in-tune band as a fraction of the gap between neighbouring table entries.
     * A reading counts as tuned only when the fraction lies strictly between -0.1 and 0.1.
     */
    private static final float TOLERANCE = 0.1f;
    /**
     * Angle the arrow was last animated to. Each rotation starts here, so consecutive readings
     * sweep on from the last pose instead of jumping back to 0.
     */
    private float currentAngle = 0f;
    /**
     * Table size. With 40 entries the top one, index 39, is named C and lies near 261.6 Hz, which
     * sets the upper bound used by normaliseFreq.
     */
    private int notesMaxLen = 40;
    /**
     * Parallel to notesNames: notesArray[i] is a frequency in Hz and notesNames[i] is its name,
     * and both are filled once in the constructor.
     */
    private double[] notesArray;

    private String[] notesNames;
    private String noteStr = "";
    /**
     * Result of the latest isTuned call, shared with the display methods. The fraction below is
     * negative under the nearest entry and positive above it, and it is not multiplied by 100.
     */
    private int closestNoteIndex = 0;
    private double difToNearestNoteInPercents;
    /**
     * Subtracted from every strip position in the constructor, which shifts each target left by
     * 0.0272 of the strip width. For example, A moves from 0.0181 to -0.0091.
     */
    private final float pointerHalfWidth = 0.0272f;

    // Relative positions of the notes on the mini notes image
    private float[] miniNotesPositions = new float[] {
            0f,         // start
            0.0181f,    // A
            0.0954f,    // Asus
            0.1977f,    // B
            0.2773f,    // C
            0.3545f,    // Csus
            0.4523f,    // D
            0.5341f,    // Dsus
            0.6409f,    // E
            0.7136f,    // F
            0.7818f,    // Fsus
            0.8818f,    // G
            0.9614f,    // Gsus
            1.0f,       // end
    };

    /**
     * Start x of the next pointer translation. movePointer stores each end position here, in
     * pixels.
     */
    private float notesPointerCurrentPos = 0.0181f;

    /**
     * Static, so every reader sees the display size recorded by the most recently constructed
     * handler.
     */
    public static float SCREEN_HEIGHT = 0;
    public static float SCREEN_WIDTH = 0;
    static boolean ISLOWDPI = false;

    /**
     * Needs the activity's content view set beforehand, because views are looked up by id and
     * frequencyText is written to at once.
     */
    AfinadorUiHandler(Activity act) {
        activity = act;

        // Gets screen metrics
        DisplayMetrics metrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        SCREEN_HEIGHT = metrics.heightPixels;
        SCREEN_WIDTH = metrics.widthPixels;
        // On low-density screens the mini note strip and its pointer are never updated.
        ISLOWDPI = metrics.densityDpi == DisplayMetrics.DENSITY_LOW;

        // Gets the object
        noteText = act.findViewById(R.id.textNote);
        arrow = act.findViewById(R.id.arrow);
        arrow.setDrawingCacheEnabled(false);
        marker = act.findViewById(R.id.marker);
        notesPointer = act.findViewById(R.id.notesPointer);
        btInfo = act.findViewById(R.id.btInfo);
        frequencyText = act.findViewById(R.id.textFrequency);
        // The prompt stays until the first reading replaces it.
        frequencyText.setText(getFrequencyText());
        frequencyText.setVisibility(View.VISIBLE);
        grayNotes = act.findViewById(R.id.grayNotes);

        // Sets info button behavior
        btInfo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Uses the outer activity field because inside the listener, this refers to the
                // listener.
                Intent i = new Intent(activity, InfoActivity.class);
                activity.startActivity(i);
            }
        });

        // Adjusts mini note positions
        for (int i = 0; i < miniNotesPositions.length; i++) {
            miniNotesPositions[i] -= pointerHalfWidth;
        }

        // Sets the notes
        notesArray = new double[notesMaxLen];
        notesNames = new String[notesMaxLen];
        // 0.9438743126819565 raised to the 12th is about 0.5, so the lowest entry is about 27.5
        // Hz, named A. setNotes builds the rest upward from it.
        notesArray[0] = 55 * Math.pow(0.9438743126819565, 12);
        notesNames[0] = "A";
        setNotes();
    }

    private String getFrequencyText() {
        switch (AfinadorActivity.LANGUAGE) {
            default: return "拨响琴弦";
        }
    }

    /**
     * Each entry is the previous one times 1.059463094359, whose 12th power is about 2. Every 12
     * steps the frequency doubles and i % 12 repeats the name, e.g. index 12 ≈ 55 Hz and index 24
     * ≈ 110 Hz, both A.
     */
    private void setNotes() {
        for (int i=1; i<notesMaxLen; i++) {
            notesArray[i] = notesArray[i-1] * 1.059463094359;
            switch (i%12) {
                case 0:
                    notesNames[i] = "A";
                    break;
                case 1:
                    notesNames[i] = "A#";
                    break;
                case 2:
                    notesNames[i] = "B";
                    break;
                case 3:
                    notesNames[i] = "C";
                    break;
                case 4:
                    notesNames[i] = "C#";
                    break;
                case 5:
                    notesNames[i] = "D";
                    break;
                case 6:
                    notesNames[i] = "D#";
                    break;
                case 7:
                    notesNames[i] = "E";
                    break;
                case 8:
                    notesNames[i] = "F";
                    break;
                case 9:
                    notesNames[i] = "F#";
                    break;
                case 10:
                    notesNames[i] = "G";
                    break;
                case 11:
                    notesNames[i] = "G#";
                    break;
            }
        }
    }

    /**
     * On low-density screens, or when the layout has no grayNotes view, the strip image is left as
     * it is.
     */
    private void setMiniNoteImage(int resource) {
        if (!ISLOWDPI && grayNotes != null)
            grayNotes.setImageResource(resource);
    }

    /**
     * Input of zero or below returns false and leaves the previous note state untouched. Otherwise
     * the distance to the nearest entry is divided by the gap to the neighbour on the side the
     * pitch lies, giving a fraction of about -0.5 to 0.5.
     */
    public boolean isTuned(double freq) {
        if(freq <= 0)
            return false;
        // Example: 330 Hz is halved to 165 Hz, whose nearest entry is index 31 (about 164.8 Hz,
        // named E).
        double normaliseFreq = normaliseFreq(freq);
        closestNoteIndex = closestNote(normaliseFreq);
        double difToNearestNote = normaliseFreq - notesArray[closestNoteIndex];

        // Dividing by the gap on the pitch's own side makes ±1 mean a full step to that neighbour.
        // For example, 225 Hz sits 5 Hz above entry 36 (220 Hz), whose upper gap is about 13.1 Hz,
        // giving 0.38, which is outside the band.
        if (difToNearestNote < 0)
            difToNearestNoteInPercents = difToNearestNote / (notesArray[closestNoteIndex] - notesArray[closestNoteIndex-1]);
        else
            difToNearestNoteInPercents = difToNearestNote / (notesArray[closestNoteIndex+1] - notesArray[closestNoteIndex]);

        if (difToNearestNoteInPercents < TOLERANCE && difToNearestNoteInPercents > -TOLERANCE)
            return true;
        return false;
    }

    /**
     * The name comes from closestNoteIndex set by isTuned, not from freq. freq is only formatted
     * to one decimal for display, e.g. 164.81 becomes 164.8 with the default locale's decimal
     * mark.
     */
    private String getNoteFromFrequency(double freq) {
        String noteName = notesNames[closestNoteIndex];

        DecimalFormat formatter = new DecimalFormat("0.0");
        frequencyStr = formatter.format(freq);

        // Every table name matches exactly one branch. Each branch picks the big note image, plus
        // the strip image highlighting the same note when inside the band, or else the plain gray
        // strip.
        if (noteName.compareTo("A")==0) {
            noteImgResource = R.drawable.a;
            if (difToNearestNoteInPercents < TOLERANCE && difToNearestNoteInPercents > -TOLERANCE)
                setMiniNoteImage(R.drawable.notas_cinza_a);
            else
                setMiniNoteImage(R.drawable.notas_cinza);
        }
        else if (noteName.compareTo("A#")==0) {
            noteImgResource = R.drawable.asus;
            if (difToNearestNoteInPercents < TOLERANCE && difToNearestNoteInPercents > -TOLERANCE)
                setMiniNoteImage(R.drawable.notas_cinza_asus);
            else
                setMiniNoteImage(R.drawable.notas_cinza);
        }
        else if (noteName.compareTo("B")==0) {
            noteImgResource = R.drawable.b;
            if (difToNearestNoteInPercents < TOLERANCE && difToNearestNoteInPercents > -TOLERANCE)
                setMiniNoteImage(R.drawable.notas_cinza_b);
            else
                setMiniNoteImage(R.drawable.notas_cinza);
        }
        else if (noteName.compareTo("C")==0) {
            noteImgResource = R.drawable.c;
            if (difToNearestNoteInPercents < TOLERANCE && difToNearestNoteInPercents > -TOLERANCE)
                setMiniNoteImage(R.drawable.notas_cinza_c);
            else
                setMiniNoteImage(R.drawable.notas_cinza);
        }
        else if (noteName.compareTo("C#")==0) {
            noteImgResource = R.drawable.csus;
            if (difToNearestNoteInPercents < TOLERANCE && difToNearestNoteInPercents > -TOLERANCE)
                setMiniNoteImage(R.drawable.notas_cinza_csus);
            else
                setMiniNoteImage(R.drawable.notas_cinza);
        }
        else if (noteName.compareTo("D")==0) {
            noteImgResource = R.drawable.d;
            if (difToNearestNoteInPercents < TOLERANCE && difToNearestNoteInPercents > -TOLERANCE)
                setMiniNoteImage(R.drawable.notas_cinza_d);
            else
                setMiniNoteImage(R.drawable.notas_cinza);
        }
        else if (noteName.compareTo("D#")==0) {
            noteImgResource = R.drawable.dsus;
            if (difToNearestNoteInPercents < TOLERANCE && difToNearestNoteInPercents > -TOLERANCE)
                setMiniNoteImage(R.drawable.notas_cinza_dsus);
            else
                setMiniNoteImage(R.drawable.notas_cinza);
        }
        else if (noteName.compareTo("E")==0) {
            noteImgResource = R.drawable.e;
            if (difToNearestNoteInPercents < TOLERANCE && difToNearestNoteInPercents > -TOLERANCE)
                setMiniNoteImage(R.drawable.notas_cinza_e);
            else
                setMiniNoteImage(R.drawable.notas_cinza);
        }
        else if (noteName.compareTo("F")==0) {
            noteImgResource = R.drawable.f;
            if (difToNearestNoteInPercents < TOLERANCE && difToNearestNoteInPercents > -TOLERANCE)
                setMiniNoteImage(R.drawable.notas_cinza_f);
            else
                setMiniNoteImage(R.drawable.notas_cinza);
        }
        else if (noteName.compareTo("F#")==0) {
            noteImgResource = R.drawable.fsus;
            if (difToNearestNoteInPercents < TOLERANCE && difToNearestNoteInPercents > -TOLERANCE)
                setMiniNoteImage(R.drawable.notas_cinza_fsus);
            else
                setMiniNoteImage(R.drawable.notas_cinza);
        }
        else if (noteName.compareTo("G")==0) {
            noteImgResource = R.drawable.g;
            if (difToNearestNoteInPercents < TOLERANCE && difToNearestNoteInPercents > -TOLERANCE)
                setMiniNoteImage(R.drawable.notas_cinza_g);
            else
                setMiniNoteImage(R.drawable.notas_cinza);
        }
        else if (noteName.compareTo("G#")==0) {
            noteImgResource = R.drawable.gsus;
            if (difToNearestNoteInPercents < TOLERANCE && difToNearestNoteInPercents > -TOLERANCE)
                setMiniNoteImage(R.drawable.notas_cinza_gsus);
            else
                setMiniNoteImage(R.drawable.notas_cinza);
        }
        return noteName;
    }

    /**
     * Shows frequencyStr and noteImgResource as last set by getNoteFromFrequency, so nothing
     * changes unless verifySound ran since the previous call.
     */
    public void updateUi() {
        frequencyText.setText(frequencyStr);
        noteText.setVisibility(View.VISIBLE);
        noteText.setImageResource(noteImgResource);
    }

    /**
     * The arrow's rotation and the pointer's position are left where the last animation ended;
     * only images and the prompt text are reset.
     */
    public void updateUiDefaultMsg() {
        setMiniNoteImage(R.drawable.notas_cinza);
        frequencyText.setText(getFrequencyText());
        arrow.setImageResource(R.drawable.seta_cinza);
        arrow.invalidate();
        marker.setImageResource(R.drawable.marcador_cinza);
    }

    /**
     * Folding by octaves keeps the note name, since doubling or halving shifts the table index by
     * 12. The top entry is more than twice the bottom, so the result always lands between them
     * inclusive. isTuned guarantees a positive input.
     */
    private double normaliseFreq(double hz) {
        while(hz < notesArray[0])
            hz *= 2;
        while(hz > notesArray[notesArray.length-1])
            hz *= 0.5;
        return hz;
    }

    /**
     * Linear scan by absolute distance in Hz. On an exact tie the lower index wins, because only a
     * strictly smaller distance replaces it.
     */
    private int closestNote(double hz) {
        double minDist = Double.MAX_VALUE;
        int closestIndex = 0;
        for (int i=0; i<notesArray.length; i++) {
            double dist = Math.abs(notesArray[i] - hz);
            if (dist < minDist) {
                minDist = dist;
                closestIndex = i;
            }
        }
        return closestIndex;
    }

    /**
     * Relies on isTuned having run for the same reading. The fraction is scaled by 90, so 0.38
     * turns the arrow to about 34.2 degrees. Inside the band the arrow returns to 0 and the marker
     * turns green.
     */
    public void verifySound(double freq) {
        noteStr = getNoteFromFrequency(freq);
        float angleDegrees = (float) difToNearestNoteInPercents * 90f;
        if (difToNearestNoteInPercents > -TOLERANCE && difToNearestNoteInPercents < TOLERANCE) {
            marker.setImageResource(R.drawable.marcador_verde);
            rotate(arrow, 0f);
            movePointer(notesPointer, noteStr);
        }
        else {
            marker.setImageResource(R.drawable.marcador_cinza);
            rotate(arrow, angleDegrees);
            movePointer(notesPointer, noteStr);
        }
        arrow.invalidate();
        arrow.setImageResource(R.drawable.seta_laranja);
    }

    /**
     * The pivot is the view's horizontal middle at its bottom edge. setFillAfter keeps the end
     * angle after the 400 ms run, because a view animation does not change the view's own
     * rotation.
     */
    private void rotate(View targetView, float goalAngle) {
        RotateAnimation rotation = new RotateAnimation(
                currentAngle, goalAngle,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1.0f
        );
        rotation.setDuration(400);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setFillAfter(true);
        // Stored before starting, so the next call begins from this goal even if this animation is
        // cut short.
        currentAngle = goalAngle;
        targetView.startAnimation(rotation);
    }

    /**
     * Maps a name to its slot 1 to 12 in miniNotesPositions, and G# or any unmatched string falls
     * to 12. Slots 0 and 13 are never returned, which keeps index-1 and index+1 in range in
     * movePointer.
     */
    private int getMiniNoteIndex(String note) {
        return note.compareTo("A")==0 ? 1 :
                note.compareTo("A#")==0 ? 2 :
                        note.compareTo("B")==0 ? 3 :
                                note.compareTo("C")==0 ? 4 :
                                        note.compareTo("C#")==0 ? 5 :
                                                note.compareTo("D")==0 ? 6 :
                                                        note.compareTo("D#")==0 ? 7 :
                                                                note.compareTo("E")==0 ? 8 :
                                                                        note.compareTo("F")==0 ? 9 :
                                                                                note.compareTo("F#")==0 ? 10 :
                                                                                        note.compareTo("G")==0 ? 11 :
                                                                                                12;
    }

    /**
     * Starts from the note's strip slot and moves toward the neighbouring slot by the fraction
     * isTuned found, then converts to pixels. Example: A at +0.38 with shifted slots -0.0091 and
     * 0.0682 gives 0.0203, about 20 px on a 1000 px strip.
     */
    private void movePointer(View targetView, String note) {
        if (!ISLOWDPI) {
            int notePosIndex = getMiniNoteIndex(note);
            float goalPosition = miniNotesPositions[notePosIndex];

            if (difToNearestNoteInPercents < 0)
                goalPosition += difToNearestNoteInPercents * (miniNotesPositions[notePosIndex] - miniNotesPositions[notePosIndex - 1]);
            else
                goalPosition += difToNearestNoteInPercents * (miniNotesPositions[notePosIndex + 1] - miniNotesPositions[notePosIndex]);

            // The measured width is 0 before the strip's first layout pass, which would put the
            // goal at x 0.
            goalPosition = goalPosition * grayNotes.getMeasuredWidth();

            // ABSOLUTE values are pixel offsets from the view's laid-out position, and y stays 0
            // so the pointer only slides sideways.
            TranslateAnimation translation = new TranslateAnimation(
                    Animation.ABSOLUTE, notesPointerCurrentPos, Animation.ABSOLUTE, goalPosition,
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0
            );
            translation.setDuration(500);
            translation.setInterpolator(new LinearInterpolator());
            translation.setFillAfter(true);
            notesPointerCurrentPos = goalPosition;
            targetView.startAnimation(translation);
        }
    }
}
