// Stand-in for Twitter Kit's TweetComposer: a Fabric kit, plain.
package com.twitter.sdk.android.tweetcomposer;

import io.fabric.sdk.android.Kit;

public class TweetComposer extends Kit {
}
