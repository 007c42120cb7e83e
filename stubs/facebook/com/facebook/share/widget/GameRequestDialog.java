// Stand-in for the Facebook SDK's GameRequestDialog: no UI; see FacebookDialogBase. A send gives the
// friend ids picked with FacebookStandIn.pickFriends (as a new, changeable list).
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.FacebookStandIn;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {

    public GameRequestDialog(Activity activity) {
        super(activity);
    }

    public static class Result {
        private final List<String> requestRecipients;

        Result(List<String> requestRecipients) {
            this.requestRecipients = requestRecipients;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }

    @Override
    protected Result successResult() {
        return new Result(new ArrayList<String>(FacebookStandIn.friendIds));
    }
}
