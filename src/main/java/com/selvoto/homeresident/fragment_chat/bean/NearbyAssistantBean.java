/*
 * Carries a String return code and a list of ServsBean entries, each a flat record of profile,
 * contact, location, rating counters, account and bank fields. Every member is a plain field with
 * a getter and setter, and nothing validates, derives or cross-checks values. An int or double
 * left unset reads 0 and a String reads null, so a zero can't be told apart from a value that was
 * never set.
 */
package com.selvoto.homeresident.fragment_chat.bean;

import java.util.List;

public class NearbyAssistantBean {

    private String rtncode;
    /**
     * Stays null until setServs runs, so callers iterating it should check for null first.
     */
    private List<ServsBean> servs;

    public String getRtncode() {
        return rtncode;
    }

    public void setRtncode(String rtncode) {
        this.rtncode = rtncode;
    }

    public List<ServsBean> getServs() {
        return servs;
    }

    /**
     * Stores the caller's list reference without copying, so later edits to that list show up
     * through getServs, and edits made through getServs reach the caller's list.
     */
    public void setServs(List<ServsBean> servs) {
        this.servs = servs;
    }

    /**
     * Field and accessor names keep their underscores (partner_id, bid_forbidden, bzj_balance and
     * others), so getPartner_id and setPartner_id imply a property spelled partner_id for anything
     * that maps by accessor name.
     */
    public static class ServsBean {

        private String account;
        /**
         * cellphone and telphone are two separate fields; nothing here copies one into the other
         * or uses one as a fallback for the other.
         */
        private String cellphone;
        private String telphone;
        private String headpic;
        private String realName;
        /**
         * idCard and idcardPhoto differ in capitalisation, and the getters getIdCard and
         * getIdcardPhoto follow each spelling exactly, so any lookup by name must match it.
         */
        private String idCard;
        private String idcardPhoto;
        private int exp;
        private int serviceCount;
        /**
         * Coordinates are doubles that default to 0.0. Because 0.0, 0.0 is also a real point, an
         * unset location can't be told from a set one by value alone.
         */
        private double lng;
        private double lat;
        /**
         * artCount and maxArtCount further down are independent ints; this class never checks one
         * against the other, so artCount may exceed maxArtCount.
         */
        private int artCount;
        private String storeName;
        private String originPlace;
        private int bargainCount;
        /**
         * servScore is an int, so a fractional score such as 4.5 can't be held and must be
         * converted by the caller before setServScore accepts it.
         */
        private int servScore;
        /**
         * goodCmt, normalCmt and badCmt are separate counters with no total or ratio computed
         * here. A caller wanting a share must sum them itself, e.g. 8, 1 and 1 give 10 and a good
         * share of 0.8.
         */
        private int goodCmt;
        private int normalCmt;
        private int badCmt;
        private int lv;
        /**
         * canCook, isTrain, checkIdCard and checkTelphone are ints rather than booleans, so
         * callers compare against a number, and nothing here limits them to 0 or 1.
         */
        private int canCook;
        private int isTrain;
        private int checkIdCard;
        private int checkTelphone;
        /**
         * Time fields such as checkTelphoneTime, firstLoginTime, lastLoginTime, lastOrderIvtTime
         * and upgradeTime are kept as raw Strings with no parsing or format check.
         */
        private String checkTelphoneTime;
        /**
         * Held as a double, so a decimal such as 0.1 is stored as its nearest binary value, and
         * sums of several amounts may differ from exact decimal arithmetic in the last digits.
         */
        private double bargainAmount;
        private int biddenTimes;
        private int serviceType;
        private int biddenOffset;
        private int age;
        private int id;
        private int activated;
        /**
         * balance is a double while bzj_balance further down is an int; the two are never combined
         * here and need a conversion before being added together.
         */
        private double balance;
        private int accountType;
        /**
         * partner_id and partner_name are set independently; nothing ties a name to its id or
         * clears one when the other changes.
         */
        private int partner_id;
        private String partner_name;
        /**
         * bid_forbidden, like the other int flags, is stored exactly as given with no range check.
         */
        private int bid_forbidden;
        private int zhuangji;
        private int cs;
        private int max_exam_score;
        /**
         * The setter accepts any int, so a negative weiyueCount is stored as is.
         */
        private int weiyueCount;
        private String comment;
        /**
         * comment and note are distinct String fields; neither is trimmed or defaulted, so an
         * unset one is null rather than empty.
         */
        private String note;
        private String city;
        private String firstLoginTime;
        private String lastLoginTime;
        /**
         * dynamic_price is an int, unlike bargainAmount and balance, so it carries no fractional
         * part.
         */
        private int dynamic_price;
        private int weiping;
        private int tixianFrozen;
        private int tools;
        private int dcd_priority;
        private String lastOrderIvtTime;
        private String education;
        private String selfEvaluation;
        private String wish;
        private String skill;
        private String lang;
        /**
         * married is a String, not an int flag like canCook, so its value is whatever text was
         * set.
         */
        private String married;
        /**
         * bankAccount, bankAccountName and bankAddr are plain Strings returned exactly as stored;
         * nothing here masks or formats them.
         */
        private String bankAccount;
        private String bankAccountName;
        private String bankAddr;
        /**
         * stature is a bare int, and this class records no unit for it.
         */
        private int stature;
        private int maxArtCount;
        /**
         * distance is only stored, never computed from lat and lng here. As an int it can't hold a
         * fractional distance.
         */
        private int distance;
        private String constellation;
        /**
         * birthday is a String and age an int; neither is derived from the other, so the two can
         * disagree.
         */
        private String birthday;
        private int recommend;
        private int canAcarus;
        private int canXjkh;
        private int integration;
        private String upgradeTime;
        /**
         * A value such as 12.5 fits balance but can't be held by bzj_balance, which is an int.
         */
        private int bzj_balance;
        /**
         * name and realName are separate fields; getName never falls back to realName when name is
         * null.
         */
        private String name;
        /**
         * sex is an int code with no mapping in this class, and it reads 0 when unset.
         */
        private int sex;

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getCellphone() {
            return cellphone;
        }

        public void setCellphone(String cellphone) {
            this.cellphone = cellphone;
        }

        public String getTelphone() {
            return telphone;
        }

        public void setTelphone(String telphone) {
            this.telphone = telphone;
        }

        public String getHeadpic() {
            return headpic;
        }

        public void setHeadpic(String headpic) {
            this.headpic = headpic;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getIdcardPhoto() {
            return idcardPhoto;
        }

        public void setIdcardPhoto(String idcardPhoto) {
            this.idcardPhoto = idcardPhoto;
        }

        public int getExp() {
            return exp;
        }

        public void setExp(int exp) {
            this.exp = exp;
        }

        public int getServiceCount() {
            return serviceCount;
        }

        public void setServiceCount(int serviceCount) {
            this.serviceCount = serviceCount;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public int getArtCount() {
            return artCount;
        }

        public void setArtCount(int artCount) {
            this.artCount = artCount;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getOriginPlace() {
            return originPlace;
        }

        public void setOriginPlace(String originPlace) {
            this.originPlace = originPlace;
        }

        public int getBargainCount() {
            return bargainCount;
        }

        public void setBargainCount(int bargainCount) {
            this.bargainCount = bargainCount;
        }

        public int getServScore() {
            return servScore;
        }

        public void setServScore(int servScore) {
            this.servScore = servScore;
        }

        public int getGoodCmt() {
            return goodCmt;
        }

        public void setGoodCmt(int goodCmt) {
            this.goodCmt = goodCmt;
        }

        public int getNormalCmt() {
            return normalCmt;
        }

        public void setNormalCmt(int normalCmt) {
            this.normalCmt = normalCmt;
        }

        public int getBadCmt() {
            return badCmt;
        }

        public void setBadCmt(int badCmt) {
            this.badCmt = badCmt;
        }

        public int getLv() {
            return lv;
        }

        public void setLv(int lv) {
            this.lv = lv;
        }

        public int getCanCook() {
            return canCook;
        }

        public void setCanCook(int canCook) {
            this.canCook = canCook;
        }

        public int getIsTrain() {
            return isTrain;
        }

        public void setIsTrain(int isTrain) {
            this.isTrain = isTrain;
        }

        public int getCheckIdCard() {
            return checkIdCard;
        }

        public void setCheckIdCard(int checkIdCard) {
            this.checkIdCard = checkIdCard;
        }

        public int getCheckTelphone() {
            return checkTelphone;
        }

        public void setCheckTelphone(int checkTelphone) {
            this.checkTelphone = checkTelphone;
        }

        public String getCheckTelphoneTime() {
            return checkTelphoneTime;
        }

        public void setCheckTelphoneTime(String checkTelphoneTime) {
            this.checkTelphoneTime = checkTelphoneTime;
        }

        public double getBargainAmount() {
            return bargainAmount;
        }

        public void setBargainAmount(double bargainAmount) {
            this.bargainAmount = bargainAmount;
        }

        public int getBiddenTimes() {
            return biddenTimes;
        }

        public void setBiddenTimes(int biddenTimes) {
            this.biddenTimes = biddenTimes;
        }

        public int getServiceType() {
            return serviceType;
        }

        public void setServiceType(int serviceType) {
            this.serviceType = serviceType;
        }

        public int getBiddenOffset() {
            return biddenOffset;
        }

        public void setBiddenOffset(int biddenOffset) {
            this.biddenOffset = biddenOffset;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getActivated() {
            return activated;
        }

        public void setActivated(int activated) {
            this.activated = activated;
        }

        /**
         * Returns the stored double unchanged; nothing rounds it for display.
         */
        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public int getAccountType() {
            return accountType;
        }

        public void setAccountType(int accountType) {
            this.accountType = accountType;
        }

        public int getPartner_id() {
            return partner_id;
        }

        public void setPartner_id(int partner_id) {
            this.partner_id = partner_id;
        }

        public String getPartner_name() {
            return partner_name;
        }

        public void setPartner_name(String partner_name) {
            this.partner_name = partner_name;
        }

        public int getBid_forbidden() {
            return bid_forbidden;
        }

        public void setBid_forbidden(int bid_forbidden) {
            this.bid_forbidden = bid_forbidden;
        }

        public int getZhuangji() {
            return zhuangji;
        }

        public void setZhuangji(int zhuangji) {
            this.zhuangji = zhuangji;
        }

        public int getCs() {
            return cs;
        }

        public void setCs(int cs) {
            this.cs = cs;
        }

        public int getMax_exam_score() {
            return max_exam_score;
        }

        public void setMax_exam_score(int max_exam_score) {
            this.max_exam_score = max_exam_score;
        }

        public int getWeiyueCount() {
            return weiyueCount;
        }

        public void setWeiyueCount(int weiyueCount) {
            this.weiyueCount = weiyueCount;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getFirstLoginTime() {
            return firstLoginTime;
        }

        public void setFirstLoginTime(String firstLoginTime) {
            this.firstLoginTime = firstLoginTime;
        }

        public String getLastLoginTime() {
            return lastLoginTime;
        }

        public void setLastLoginTime(String lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }

        public int getDynamic_price() {
            return dynamic_price;
        }

        public void setDynamic_price(int dynamic_price) {
            this.dynamic_price = dynamic_price;
        }

        public int getWeiping() {
            return weiping;
        }

        public void setWeiping(int weiping) {
            this.weiping = weiping;
        }

        public int getTixianFrozen() {
            return tixianFrozen;
        }

        public void setTixianFrozen(int tixianFrozen) {
            this.tixianFrozen = tixianFrozen;
        }

        public int getTools() {
            return tools;
        }

        public void setTools(int tools) {
            this.tools = tools;
        }

        public int getDcd_priority() {
            return dcd_priority;
        }

        public void setDcd_priority(int dcd_priority) {
            this.dcd_priority = dcd_priority;
        }

        public String getLastOrderIvtTime() {
            return lastOrderIvtTime;
        }

        public void setLastOrderIvtTime(String lastOrderIvtTime) {
            this.lastOrderIvtTime = lastOrderIvtTime;
        }

        public String getEducation() {
            return education;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public String getSelfEvaluation() {
            return selfEvaluation;
        }

        public void setSelfEvaluation(String selfEvaluation) {
            this.selfEvaluation = selfEvaluation;
        }

        public String getWish() {
            return wish;
        }

        public void setWish(String wish) {
            this.wish = wish;
        }

        public String getSkill() {
            return skill;
        }

        public void setSkill(String skill) {
            this.skill = skill;
        }

        public String getLang() {
            return lang;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public String getMarried() {
            return married;
        }

        public void setMarried(String married) {
            this.married = married;
        }

        public String getBankAccount() {
            return bankAccount;
        }

        public void setBankAccount(String bankAccount) {
            this.bankAccount = bankAccount;
        }

        public String getBankAccountName() {
            return bankAccountName;
        }

        public void setBankAccountName(String bankAccountName) {
            this.bankAccountName = bankAccountName;
        }

        public String getBankAddr() {
            return bankAddr;
        }

        public void setBankAddr(String bankAddr) {
            this.bankAddr = bankAddr;
        }

        public int getStature() {
            return stature;
        }

        public void setStature(int stature) {
            this.stature = stature;
        }

        public int getMaxArtCount() {
            return maxArtCount;
        }

        public void setMaxArtCount(int maxArtCount) {
            this.maxArtCount = maxArtCount;
        }

        /**
         * Returns whatever was last set, with no recalculation when lat or lng change.
         */
        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public String getConstellation() {
            return constellation;
        }

        public void setConstellation(String constellation) {
            this.constellation = constellation;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public int getRecommend() {
            return recommend;
        }

        public void setRecommend(int recommend) {
            this.recommend = recommend;
        }

        public int getCanAcarus() {
            return canAcarus;
        }

        public void setCanAcarus(int canAcarus) {
            this.canAcarus = canAcarus;
        }

        public int getCanXjkh() {
            return canXjkh;
        }

        public void setCanXjkh(int canXjkh) {
            this.canXjkh = canXjkh;
        }

        public int getIntegration() {
            return integration;
        }

        public void setIntegration(int integration) {
            this.integration = integration;
        }

        public String getUpgradeTime() {
            return upgradeTime;
        }

        public void setUpgradeTime(String upgradeTime) {
            this.upgradeTime = upgradeTime;
        }

        public int getBzj_balance() {
            return bzj_balance;
        }

        public void setBzj_balance(int bzj_balance) {
            this.bzj_balance = bzj_balance;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }
    }
}
