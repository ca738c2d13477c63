/*
 * Holds the game's user-facing English text as public static String fields. They are grouped into
 * a top-level set plus three nested classes: iInfo with item descriptions, iName with the matching
 * short item names, and guide with tutorial hints. None of the fields is final, so any code can
 * reassign one at runtime, and every later read then sees the new text. A few values carry %d or
 * %s placeholders meant for String.format. Several embed \n so that the text falls onto separate
 * lines.
 */
package com.badlogic.gdx.constants;

/**
 * Several texts appear under more than one field, such as cancel and no, or free and gift_Free.
 * Each is a separate field, so editing or reassigning one leaves its twins with the old wording.
 */
public class GameStrings {
    public static String taskAward = "Task Award";
    public static String claim = "Claim";
    public static String setting = "Setting";
    public static String gift = "Gift";
    public static String howToUse = "How to use?";
    public static String cancel = "Cancel";
    public static String changeName = "Change nickname";
    public static String editName = "Edit name";
    /**
     * The limits spelled out in this prompt (letters, digits, at most 8 characters) are only
     * words. Nothing in this class checks a name against them, so if the accepted characters or
     * length change, this wording has to be edited to match.
     */
    public static String inputYouNewName = "Enter your new nickname(a~z A~Z 0~9)(max length 8)";
    public static String nickNameInValid = "Nickname invalid!";
    public static String ok = "Ok";
    public static String loading = "Loading";
    public static String start = "Start";

    public static String levelDataError = "Leveldata error! Reset leveldata.Pleasy retry!";

    /**
     * The field named yes holds the text Quit, and no holds Cancel, the same text as cancel.
     * Callers reading these fields get those words, not Yes and No.
     */
    public static String yes = "Quit";
    public static String no = "Cancel";
    public static String help = "Help";

    public static String comingSoon = "ComingSoon";
    public static String noAds = "No ADs now";

    public static String unlock_at_level = "Unlock at level";
    public static String reward = "reward";

    public static String rewards = "REWARDS";

    /**
     * _return and quitLevel are separate fields with different text. _return is the question form
     * ending in a question mark, and quitLevel is the plain label.
     */
    public static String _return = "Quit level?";
    public static String quitLevel = "Quit level";

    public static String next = "Next";

    public static String _continue = "Continue";
    public static String play = "Play";

    public static String retry = "Retry";

    /**
     * Java names are case-sensitive, so Reward and reward are two different fields. Reward holds
     * the capitalised text, and reward holds the lowercase one.
     */
    public static String Reward = "Reward";
    public static String Failed = "Failed";

    public static String rate = "Rate";
    public static String rateUs = "Rate us";

    /**
     * The three \n characters split this prompt into four lines. Adding or removing a break
     * changes how many lines the text takes.
     */
    public static String rateInfos = "lf you love the game\nWould you please give us\n5 stars to rate?\nThanks!";

    public static String exchange = "Exchange";
    public static String week = "Week";
    public static String month = "Month";
    public static String year = "Year";
    public static String Forever = "Forever";
    public static String pause = "Pause";
    public static String score = "SCORE";

    public static String level = "Level";

    public static String starRanking = "Star ranking";

    public static String ranking = "Ranking";

    public static String limit = "limit";

    public static String propExchange = "Prop exchange";

    public static String openStore = "Open";

    public static String purchase = "Purchase";

    /**
     * The \n puts Best and Value on two separate lines. Unlike the other short labels, it is not a
     * single line.
     */
    public static String gift_bestValue = "Best\nValue";

    public static String passLevel = "Passing levels";

    public static String passLevelToGetMoreLuckyTokens = "Not enough Tokens!";

    public static String passLevelToGetMorePickaxes = "Pass level to get more pickaxes!";

    public static String Double = "Double";

    public static String quit = "Quit";
    public static String random = "Random";
    public static String lucky = "Lucky";
    public static String end = "End";
    public static String choose = "Choose";
    public static String props = "props";
    public static String skins = "skins";

    public static String life = "life";
    public static String reviveTitle = "Revive?";
    public static String revive = "revive";

    public static String YouGet = "You get";

    public static String needMore = "Need more!";

    public static String free = "Free";

    public static String full = "Full";

    public static String hard = "Hard";

    public static String buy = "Buy";

    public static String sellOff = "OFF";

    public static String tapToContinue = "Tap to continue!";

    public static String sell = "Sell";

    public static String youWillLose = "You will lose:";

    public static String receiveYourReward = "Please receive your reward";

    /**
     * noADS and noAds are distinct fields, differing only in letter case, with different texts: No
     * Ads here and No ADs now for the other.
     */
    public static String noADS = "No Ads";

    /**
     * The %d placeholder needs an integer argument. String.format(ads_$d, 3) gives Ads (3), while
     * passing a String instead of a number makes String.format throw
     * IllegalFormatConversionException.
     */
    public static String ads_$d = "Ads (%d)";

    public static String levelSelect = "Level Select";

    /**
     * %s takes any object, so String.format(day$mute, 2) yields Day 2. A null argument prints the
     * word null.
     */
    public static String day$mute = "Day %s";

    public static String marryChristmas = "Merry Christmas";

    public static String luckyShop = "Lucky Shop";


    /**
     * Descriptions keyed by the same field names as iName. For example, iInfo.gameProp2 is the
     * long text for the item that iName.gameProp2 calls Bomb. The pairing exists only through
     * matching names, so renaming a field in one class breaks the match unless the other is
     * renamed too.
     */
    public static class iInfo {

        public static String none = "Unknow";

        public static String coin = "Lucky Coin";

        public static String gameProp1 = "Launch a bomb to clear the ball!";
        public static String gameProp2 = "Eliminating the ball at the front of the track!";
        public static String gameProp3 = "Launch meteorites to clear the ball!";

        public static String startProp1 = "A bomb is added to the level to help pass!";
        public static String startProp2 = "Freeze the marble about to enter the end!";
        public static String startProp3 = "Gain bombs when the energy accumulates!";

        public static String doubleFlame = "Double Flame";

        public static String fishBone = "Bone";

        public static String christmasHat = "Christmas Hat";

        public static String reviveToken = "Roll back balls when game over";

        public static String life = "Get more lives to continue";

    }

    /**
     * Short display names, matched by field name to the descriptions in iInfo. Adding an item here
     * calls for a description under the same name in iInfo. iName has two fields, upper_life and
     * lifeUpperLimit, with no iInfo partner.
     */
    public static class iName {

        public static String none = "Unknow";

        public static String coin = "Coin";

        public static String gameProp1 = "Thunder";
        public static String gameProp2 = "Bomb";
        public static String gameProp3 = "Meteorolite";

        public static String startProp1 = "Orbital Bomb";
        public static String startProp2 = "Freeze";
        public static String startProp3 = "Energy Collection";

        public static String doubleFlame = "Double Flame";

        public static String fishBone = "Bone";

        public static String christmasHat = "Hat";

        public static String reviveToken = "Revive Token";

        public static String upper_life = "UpperLife";
        /**
         * The value of lifeUpperLimit is the same word as its field name, including the lowercase
         * first letter. It differs from upper_life's text, UpperLife.
         */
        public static String lifeUpperLimit = "lifeUpperLimit";

        public static String life = "Life";

    }

    /**
     * Tutorial hint texts, one field per hint subject. bottle and snow contain \n and so span
     * several lines, while the rest are single lines.
     */
    public static class guide {
        public static String colorChange = "Watch out! The ball color will change!";
        public static String wood = "Clear the ball next to this ball three times";
        public static String firstShoot = "Shoot the ball with same color >2";
        public static String lightning = "Shoot the ball!";
        public static String bird = "Clear the ball next to bird";
        public static String birdEgg = "A bird egg! Need to eliminate the balls next to it twice! ";
        public static String stone = "Clear the ball in front of the hole you can save the owl!";
        public static String flower = "Clear the ball next to flower twice with same color";
        public static String bottle = "4 balls of the same color\ncan eliminate bubble balls";
        public static String butterfly = "Shoot the ball to open,then clear the ball next to this ball";
        public static String cage = "Clear the vine with Remove the ball under it!";
        public static String crystalStone1 = "Shoot the ball to clear cover.";
        public static String crystalStone2 = "Clear the ball in front of the hole.";
        public static String diamond = "Clear the ball next to diamond with same color";
        public static String ice = "Clear the ice with same color ball!";
        public static String jelly = "Remove the ball next to the jelly ball Watch out for jelly balls!";
        public static String magic = "Clear the ball next to the magic ball You can open it!";
        public static String shell = "A shell ball! Eliminate neighboring balls to open it! And eliminate neighboring balls again before it closes!";
        public static String skull = "Just shoot it to clear skull ball!";
        /**
         * The two \n characters give three lines. The second line is just the words Be careful
         * followed by a comma.
         */
        public static String snow = "Shooting can eliminate\nBe careful,\nit will produce two ice cubes";
        public static String snowCover = "Shoot to break the snow cover!";
        public static String tricolor = "Eliminate this ball by red, blue or yellow balls";
    }

    /**
     * gift_Free holds the same text as free but is its own field, so the two can drift apart if
     * only one is edited.
     */
    public static String gift_Free = "Free";

    public static String challenge = "Challenge";

    public static String levelChallenge = "Level Challenge";

    public static String levelChallengeInfo = "Try your best to challenge levels and get the rewards!";

    public static String coinTirn = "coin spins";

    public static String turn = "Lucky Spin";

    public static String luckyTurn = "lucky spins";

    public static String turnAgainTomorrow = "Turn again tomorrow";

    public static String turnExhausted = "Today's turntable is exhausted,please turn again tomorrow";

    public static String spin = "Spin";

    public static String shop = "Shop";

    /**
     * The percent sign here is literal text. Unlike the placeholder strings, this one takes no
     * argument, and running it through String.format would read the percent sign as the start of a
     * conversion.
     */
    public static String reviveInfo = "Rewind 50% of the chain and save a life!";

    public static String removeAd = "Remove Ads";

    public static String beginnerGift = "Beginner's Gift";

    public static String loseGift = "Mysterious Gift";

    public static String exchangeRewards = "Exchange rewards";

    public static String continue_to = "You can continue to receive it tomorrow!";

    public static String coins = "coins";

    /**
     * String.format(doubleFireInProcess$Mult, 2) gives Flame x2 have in hand... with the trailing
     * dots kept as plain text.
     */
    public static String doubleFireInProcess$Mult = "Flame x%s have in hand...";

    public static String update = "Update";

    public static String appUpdateInfo = "This game has been updated with a new version in the app store, so come and get it!";

    public static String freeCoins = "Free coins";

    public static String coinHelpInfo = "Pass levels to win luckycoins and exchange your preferred!";

    public static String getLuckyCoins = "Get Luckycoins";

    public static String magicBox = "magic box";

    /**
     * giftName1 to giftName3 hold the same texts as BeginnerPack, LuckyPack and SuperPack, and
     * startPropGift1 and startPropGift2 repeat the first two. baseNativeGiftName1 is spelled
     * differently, as Beginner's Pack.
     */
    public static String giftName1 = "Beginner Pack";

    public static String giftName2 = "Lucky Pack";

    public static String giftName3 = "Super Pack";

    public static String BeginnerPack = "Beginner Pack";

    public static String LuckyPack = "Lucky Pack";

    public static String SuperPack = "Super Pack";

    public static String baseNativeGiftName1 = "Beginner's Pack";

    public static String baseNativeGiftName2 = "Intermediate Pack";

    public static String baseNativeGiftName3 = "Master Pack";

    public static String baseNativeGiftName4 = "Champion Pack";


    public static String needMoreCoin = "Need more LuckyCoin";

    /**
     * There is no space before %s, so String.format(activeDoubleFire$Mult, 3) gives Flamex3.
     */
    public static String activeDoubleFire$Mult = "Flamex%s";

    /**
     * The placeholder sits at the very end, so String.format(activeDoubleFireInfo$Mult, 2) ends in
     * flameX2.
     */
    public static String activeDoubleFireInfo$Mult = "At the specified time. Pass level you will get the flameX%s";

    /**
     * String.format(getTurnSpin, 5) gives Receive rewards after spin 5 times.
     */
    public static String getTurnSpin = "Receive rewards after spin %s times";

    public static String getFishBone = "Get FishBones";

    public static String activeExchange = "Fish Bone";

    public static String activeExchangeInfo = "Pass level to collect Fish bones and exchange amzing rewards!";

    public static String activeKeepPass = "Windmill's Gift";

    public static String activeKeepPassInfo = "Beat levels on your first try to start the next level with power-ups!";

    /**
     * String.format(needPassLevel_$s, 12) gives Need pass level 12 to unlock!
     */
    public static String needPassLevel_$s = "Need pass level %s to unlock!";


    public static String skin = "Skin";

    public static String skinInfo = "You can choose your skin when it havebeen unlocked!";

    public static String watchADGetCoin = "Watch video to get up to:";

    /**
     * Ends in a full-width exclamation mark, a non-ASCII character. This differs from the ASCII !
     * used elsewhere, so it depends on the source file being read with the right encoding.
     */
    public static String goldWorkerGuideTxt = "After switching turrets You can grab gold！";

    public static String guideFindGem = "Tap to find gem!";

    public static String specialGiftBag = "Special gift";

    public static String giftBag = "Sell Gifts";

    public static String payAdNoAdPleaseWait = "No more ads for now, try to pass the next level first!";

    public static String buyRemoveADs = "Buy any goods will remove Ads forever!";

    public static String luckyCoinGiftBag = "LuckyCoin gift";

    public static String purchased = "Purchased";

    public static String vipTitle = "Vip Access";

    public static String vipHeartDescribe = "Unlimited Life For 1 Hour!";

    /**
     * Among the vip texts, only this one has a placeholder. Because it is %d,
     * String.format(vipCoinsDescribe, 500) gives 500 Gold Coins Everyday!, while the other vip
     * strings are complete as they stand.
     */
    public static String vipCoinsDescribe = "%d Gold Coins Everyday!";

    public static String vipPropsDescribe = "1 Random Prop Everyday!";

    public static String vipSkipAd = "Skip 5 Active Video Ads Everyday!";

    public static String vipAdDescribe = "No Interstitial Ads!";

    public static String activeDoubleFishBone = "Fish Bones x2";

    public static String activeDoubleFishBoneInfo = "At the specified time. Pass level you will get the fish bones X2";

    public static String exchangeDialogTitle = "Fish bones Shop";

    public static String exchangeGiftName = "Fish bones Offer";

    public static String startPropGift1 = "Beginner Pack";

    public static String startPropGift2= "Lucky Pack";

    public static String startPropHelp = "Before the level starts, you can watch Ads to get free power!";

    /**
     * The \n is followed by a space, so the second line starts with a leading blank.
     */
    public static String claimBeforsNextClaimThis = "You need to collect the previous rewards\n before you can collect this one";

    public static String dailyRewards = "Daily rewards";


    public static String claimX2 = "Claim x2";

    public static String claimX3 = "Claim x3";

    public static String giftNameFreeShop = "Free Gift";

    public static String noADSForever = "Ads from all of the following locations can be skipped";

    public static String powerSupply = "Power Supply";

    public static String skillSupply = "Skill Supply";

    public static String christmasGift = "Christmas Offer";

    public static String christmasHelpInfo = "Thank you for your company all the way! Marry Christmas!";

    /**
     * needMoreCoin, needMoreFishBone and needMoreChristmasHat are three separate shortage
     * messages. needMore holds a generic form that names no item.
     */
    public static String needMoreFishBone = "Need more FishBone";

    public static String needMoreChristmasHat = "Need more hats!";
}
