package app.quiz;

import java.util.ArrayList;
import java.util.Collections;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * State for one multiple-choice question: the option list, the correct card and a done flag. Each
 * build call replaces the list and the answer.
 */
public final class OptionsShuffler {
    private ArrayList<WordCard> options;
    private WordCard answer;
    private boolean done;

    public final ArrayList<WordCard> getOptions() {
        return options;
    }

    public final boolean isDone() {
        return done;
    }

    public final WordCard getAnswer() {
        return answer;
    }


    // Takes up to count - 1 cards whose description differs from the answer, adds the answer and shuffles.
    public final void buildShuffled(int count, ArrayList cards, WordCard correctCard) {

        // A new list is created on every call, so a list obtained earlier from getOptions() keeps
        // its old contents.
        options = new ArrayList();
        this.answer = correctCard;
        Intrinsics.checkNotNull(cards);
        int size = cards.size();
        int added = 0;
        for (int i = 0; i < size; i++) {
            String lowerCase = ((WordCard) cards.get(i)).getWord().toLowerCase();
            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
            // A null answer fails here on the first loop pass. With an empty cards list it is caught
            // later, before the answer is added.
            Intrinsics.checkNotNull(correctCard);
            String lowerCase2 = correctCard.getWord().toLowerCase();
            Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
            // Every card whose description matches the answer's, ignoring case, is skipped. This
            // includes the answer itself, so it ends up in the options exactly once.
            if (!StringsKt.equals(lowerCase, lowerCase2, true)) {
                ArrayList arrayList = this.options;
                Intrinsics.checkNotNull(arrayList);
                arrayList.add(cards.get(i));
                added++;
            }
            // This stop is checked after every card, skipped or not. Example: count 4 and ten
            // distinct cards gives three distractors plus the answer, four options. With too few
            // distinct cards there are fewer.
            if (added >= count - 1) {
                break;
            }
        }
        ArrayList arrayList2 = this.options;
        Intrinsics.checkNotNull(arrayList2);
        WordCard wordCard = this.answer;
        Intrinsics.checkNotNull(wordCard);
        arrayList2.add(wordCard);
        ArrayList arrayList3 = this.options;
        Intrinsics.checkNotNull(arrayList3);
        Collections.shuffle(arrayList3);

    }

    // Takes the first count - 1 cards without filtering, adds the answer and shuffles.
    public final  void buildUnfiltered(int count, ArrayList cards, WordCard correctCard) {
        options = new ArrayList();
        this.answer = correctCard;
        Intrinsics.checkNotNull(cards);
        int size = cards.size();
        int i = 0;
        while (true) {
            if (i >= size) {
                break;
            }
            // There is no description filter here. If cards contains the answer or a card with the
            // same description, duplicates can appear among the options.
            ArrayList arrayList = this.options;
            Intrinsics.checkNotNull(arrayList);
            arrayList.add(cards.get(i));
            i++;
            if (i >= count - 1) {
                break;
            }
        }
        ArrayList arrayList2 = this.options;
        Intrinsics.checkNotNull(arrayList2);
        WordCard wordCard = this.answer;
        Intrinsics.checkNotNull(wordCard);
        arrayList2.add(wordCard);
        ArrayList arrayList3 = this.options;
        Intrinsics.checkNotNull(arrayList3);
        Collections.shuffle(arrayList3);
        // Only this builder resets done. buildShuffled leaves it as it was.
        this.done = false;
    }

    public final void setDone(boolean value) {
        this.done = value;
    }

}
