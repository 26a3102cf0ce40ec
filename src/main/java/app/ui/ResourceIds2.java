/*
 * Holds fixed integer tables for the UI package: one nested class of int constants used as view
 * ids, and one of int arrays grouped under attribute-group names. There are no methods, no mutable
 * fields of its own and no required call order. Readers refer to the static fields directly, as
 * ResourceIds2.Ids.resIdNNN or ResourceIds2.Styleable.attrsGroupNN. Some id entries take their
 * value from the imported R.id class while others hold plain int literals. Every non-empty array
 * keeps its values in strictly ascending order.
 */
package app.ui;

import com.alnoto.selfcare.safaricom.R;

/**
 * Serves only as a namespace: it declares no fields or methods of its own, so every lookup goes
 * through one of its two static nested classes, which need no enclosing instance to be used.
 */
public final class ResourceIds2 {

    /**
     * Each resIdNNN is a public static final int, numbered 001 to 203 without gaps. The number is
     * only a position in this list and says nothing about the value, which follows no order:
     * resId001 is 2131363052 while resId003 is 2131362245. Every literal here lies below
     * Integer.MAX_VALUE, so each fits in an int without overflow.
     */
    public static final class Ids {
        /**
         * A field initialised with an int literal is a compile-time constant, so javac copies its
         * value into every class that reads it. After such a value changes, each reading class
         * must be recompiled before it sees the new number. Constants of this kind can also serve
         * as case labels in a switch statement.
         */
        public static final int resId001 = 2131363052;
        public static final int resId002 = 2131363220;
        public static final int resId003 = 2131362245;
        public static final int resId004 = 2131363259;
        public static final int resId005 = 2131361840;
        public static final int resId006 = 2131363336;
        public static final int resId007 = 2131363256;
        public static final int resId008 = 2131363352;
        public static final int resId009 = 2131362326;
        public static final int resId010 = 2131362282;
        public static final int resId011 = 2131361943;
        public static final int resId012 = 2131362289;
        public static final int resId013 = 2131361862;
        public static final int resId014 = 2131363380;
        public static final int resId015 = 2131363379;
        public static final int resId016 = 2131363377;
        public static final int resId017 = 2131362313;
        public static final int resId018 = 2131362316;
        public static final int resId019 = 2131362030;
        public static final int resId020 = 2131362368;
        public static final int resId021 = 2131361843;
        public static final int resId022 = 2131363374;
        public static final int resId023 = 2131363378;
        public static final int resId024 = 2131363385;
        public static final int resId025 = 2131362336;
        public static final int resId026 = 2131362365;
        public static final int resId027 = 2131362031;
        public static final int resId028 = 2131362370;
        public static final int resId029 = 2131361946;
        public static final int resId030 = 2131363381;
        public static final int resId031 = 2131363382;
        public static final int resId032 = 2131362337;
        public static final int resId033 = 2131363383;
        public static final int resId034 = 2131362047;
        public static final int resId035 = 2131363384;
        public static final int resId036 = 2131363389;
        /**
         * Entries written as R.id.name take whatever value the imported R.id class declares for
         * that name, rather than a number written in this file. resId037 is the first entry in the
         * list that takes this form.
         */
        public static final int resId037 = R.id.bill_item_card;
        /**
         * Literal entries and R.id entries are mixed with no pattern, so a field's neighbours say
         * nothing about which form it uses. Check the initialiser itself before assuming where a
         * value comes from.
         */
        public static final int resId038 = R.id.image_button17;
        public static final int resId039 = 2131363387;
        public static final int resId040 = 2131363397;
        public static final int resId041 = R.id.button_negative;
        public static final int resId042 = 2131363386;
        public static final int resId043 = 2131363465;
        public static final int resId044 = 2131362421;
        public static final int resId045 = 2131363427;
        public static final int resId046 = R.id.description_text;
        public static final int resId047 = 2131363423;
        public static final int resId048 = R.id.radio_button10;
        public static final int resId049 = 2131362412;
        public static final int resId050 = 2131363409;
        public static final int resId051 = 2131361807;
        public static final int resId052 = 2131362414;
        public static final int resId053 = 2131362400;
        public static final int resId054 = 2131362487;
        public static final int resId055 = 2131363474;
        public static final int resId056 = R.id.radio_button3;
        public static final int resId057 = R.id.radio_button4;
        public static final int resId058 = 2131363466;
        public static final int resId059 = R.id.booking_type_icon;
        public static final int resId060 = 2131362084;
        public static final int resId061 = R.id.radio_button11;
        public static final int resId062 = 2131361873;
        public static final int resId063 = 2131362080;
        public static final int resId064 = 2131363486;
        public static final int resId065 = 2131363482;
        public static final int resId066 = 2131363480;
        public static final int resId067 = 2131363487;
        public static final int resId068 = 2131363477;
        public static final int resId069 = 2131363503;
        public static final int resId070 = 2131363502;
        public static final int resId071 = R.id.radio_group9;
        public static final int resId072 = 2131361806;
        public static final int resId073 = R.id.accent_view;
        public static final int resId074 = 2131362427;
        public static final int resId075 = 2131362460;
        public static final int resId076 = R.id.power_hour_item_list;
        public static final int resId077 = 2131363492;
        public static final int resId078 = R.id.recipient_picker_spinner;
        public static final int resId079 = 2131363658;
        public static final int resId080 = R.id.payment_form_button_positive;
        public static final int resId081 = 2131362095;
        public static final int resId082 = 2131363659;
        public static final int resId083 = 2131361869;
        public static final int resId084 = 2131362101;
        public static final int resId085 = 2131363557;
        public static final int resId086 = 2131363571;
        public static final int resId087 = 2131363777;
        public static final int resId088 = 2131363747;
        public static final int resId089 = 2131363795;
        public static final int resId090 = 2131363785;
        public static final int resId091 = 2131363668;
        /**
         * Adjacent names do not mean adjacent values. resId098 and resId099 happen to be
         * 2131363819 and 2131363820, but resId100 jumps down to 2131361802.
         */
        public static final int resId092 = 2131362108;
        public static final int resId093 = 2131363818;
        public static final int resId094 = 2131363821;
        public static final int resId095 = 2131362428;
        public static final int resId096 = R.id.bill_item_title;
        public static final int resId097 = 2131362098;
        public static final int resId098 = 2131363819;
        public static final int resId099 = 2131363820;
        public static final int resId100 = 2131361802;
        public static final int resId101 = 2131364034;
        public static final int resId102 = 2131364029;
        public static final int resId103 = 2131362107;
        public static final int resId104 = 2131362134;
        public static final int resId105 = 2131362591;
        public static final int resId106 = 2131364032;
        public static final int resId107 = 2131364033;
        public static final int resId108 = 2131364030;
        public static final int resId109 = R.id.puk_txt;
        public static final int resId110 = 2131361804;
        public static final int resId111 = R.id.no_subscription;
        public static final int resId112 = 2131364035;
        public static final int resId113 = 2131362132;
        public static final int resId114 = 2131362136;
        public static final int resId115 = 2131362665;
        public static final int resId116 = 2131364036;
        public static final int resId117 = 2131361874;
        public static final int resId118 = 2131364061;
        public static final int resId119 = 2131364132;
        public static final int resId120 = 2131364112;
        public static final int resId121 = 2131364114;
        public static final int resId122 = 2131362131;
        public static final int resId123 = 2131362569;
        public static final int resId124 = 2131361868;
        public static final int resId125 = 2131362560;
        public static final int resId126 = 2131362661;
        public static final int resId127 = R.id.scan_row_icon_image;
        public static final int resId128 = 2131362710;
        public static final int resId129 = R.id.image_second;
        public static final int resId130 = 2131362178;
        public static final int resId131 = R.id.bill_item_icon;
        public static final int resId132 = R.id.close_icon;
        public static final int resId133 = 2131362782;
        public static final int resId134 = R.id.booking_name_input;
        public static final int resId135 = R.id.edit_text9;
        public static final int resId136 = 2131361803;
        public static final int resId137 = 2131362177;
        public static final int resId138 = 2131362169;
        public static final int resId139 = 2131362176;
        public static final int resId140 = 2131362794;
        public static final int resId141 = 2131362796;
        public static final int resId142 = 2131362799;
        public static final int resId143 = R.id.payment_layout_amount_input;
        public static final int resId144 = 2131361871;
        public static final int resId145 = 2131361893;
        public static final int resId146 = 2131362804;
        public static final int resId147 = 2131362803;
        public static final int resId148 = 2131361945;
        public static final int resId149 = 2131362805;
        public static final int resId150 = 2131362168;
        public static final int resId151 = R.id.card_list_edit_text6;
        public static final int resId152 = 2131361841;
        public static final int resId153 = 2131361944;
        public static final int resId154 = R.id.edit_text15;
        public static final int resId155 = 2131362813;
        public static final int resId156 = 2131362816;
        public static final int resId157 = 2131362811;
        public static final int resId158 = R.id.input_field;
        public static final int resId159 = 2131362828;
        public static final int resId160 = R.id.edit_text5;
        public static final int resId161 = R.id.edit_text;
        public static final int resId162 = 2131362855;
        public static final int resId163 = R.id.edit_text2;
        public static final int resId164 = R.id.name_text_view;
        public static final int resId165 = R.id.tag_edit_text;
        public static final int resId166 = 2131362905;
        public static final int resId167 = R.id.account_text;
        public static final int resId168 = 2131362906;
        public static final int resId169 = 2131362180;
        public static final int resId170 = 2131362184;
        public static final int resId171 = 2131361878;
        public static final int resId172 = 2131362199;
        public static final int resId173 = 2131362179;
        public static final int resId174 = 2131362859;
        public static final int resId175 = R.id.dialog_utils_separator;
        public static final int resId176 = R.id.label_text;
        public static final int resId177 = R.id.text_third;
        public static final int resId178 = 2131363007;
        public static final int resId179 = 2131363008;
        public static final int resId180 = 2131362981;
        public static final int resId181 = R.id.card_content_layout;
        public static final int resId182 = R.id.text_fifth;
        public static final int resId183 = 2131363027;
        public static final int resId184 = 2131363010;
        public static final int resId185 = R.id.frame_second;
        public static final int resId186 = 2131363030;
        public static final int resId187 = 2131362232;
        public static final int resId188 = 2131363025;
        public static final int resId189 = R.id.title2;
        public static final int resId190 = R.id.frame_first;
        public static final int resId191 = 2131363031;
        public static final int resId192 = R.id.content_layout;
        public static final int resId193 = R.id.text_seventh;
        public static final int resId194 = 2131362253;
        public static final int resId195 = R.id.text_eighth;
        public static final int resId196 = 2131362265;
        public static final int resId197 = 2131363037;
        public static final int resId198 = 2131363157;
        public static final int resId199 = 2131363163;
        public static final int resId200 = 2131362241;
        public static final int resId201 = 2131363162;
        public static final int resId202 = R.id.dialog_utils_separator_2;
        /**
         * resId203 has the highest number. Because the names are zero-padded to three digits,
         * sorting them as strings gives the same order as they are declared in, up to resId999.
         */
        public static final int resId203 = 2131363074;
    }

    /**
     * Each attrsGroupNN is a public static final int[]. The final modifier fixes only the
     * reference, so every reader shares one array object whose elements can still be assigned, and
     * a write through any reference is seen by all readers. Every non-empty array lists its values
     * in strictly ascending order, so within any array the values beginning 1684 come before those
     * beginning 2130. Each initialiser creates its own array, so arrays with equal contents are
     * never == to each other.
     */
    public static final class Styleable {
        /**
         * Shares 2130968645, 2130968646, 2130968913, 2130969204 and 2130969284 with attrsGroup05.
         * It also shares the run 2130968775 to 2130968780, together with 2130969058, 2130969101,
         * 2130969201 and 2130969273, with attrsGroup113.
         */
        public static final int[] attrsGroup01 = {2130968645, 2130968646, 2130968647, 2130968775, 2130968776,
                2130968777, 2130968778, 2130968779, 2130968780, 2130968798, 2130968807, 2130968808, 2130968840,
                2130968913, 2130968918, 2130968923, 2130968924, 2130968926, 2130968939, 2130968953, 2130969058,
                2130969076, 2130969101, 2130969105, 2130969106, 2130969201, 2130969204, 2130969273, 2130969284
        };
        /**
         * Holds one element, so only index 0 is valid and any higher index throws
         * ArrayIndexOutOfBoundsException. Its value 16842931 is also the first element of
         * attrsGroup42, attrsGroup56 and attrsGroup74, and each of those copies is edited
         * separately.
         */
        public static final int[] attrsGroup02 = {16842931};
        /**
         * Its single value, 16843071, also occurs in attrsGroup27, attrsGroup38 and attrsGroup40.
         * Each of these is a distinct array, so changing the value here leaves the others as they
         * are.
         */
        public static final int[] attrsGroup03 = {16843071};
        /**
         * An empty array: its length is 0, a for-each loop over it runs no iterations, and any
         * index, even 0, throws ArrayIndexOutOfBoundsException. attrsGroup19 and attrsGroup33 are
         * the only other empty arrays in this class.
         */
        public static final int[] attrsGroup04 = {};
        /**
         * Every value here except 2130968750 also appears in attrsGroup01, yet the two arrays are
         * independent objects. Editing a shared value in one array does not change the other.
         */
        public static final int[] attrsGroup05 = {2130968645, 2130968646, 2130968750, 2130968913, 2130969204,
                2130969284
        };
        public static final int[] attrsGroup06 = {2130968848, 2130968941};
        public static final int[] attrsGroup07 = {16842994, 2130968680, 2130968681, 2130969048, 2130969049,
                2130969073, 2130969156, 2130969171};
        /**
         * Holds the same six values, in the same order, as attrsGroup103. Arrays.equals reports
         * the two arrays as equal while == reports them as different, because each initialiser
         * builds a new array.
         */
        public static final int[] attrsGroup08 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        /**
         * Its second value, 16843161, is also the only value of attrsGroup104 and the first value
         * of attrsGroup10. Its first value, 16842960, recurs in attrsGroup40, attrsGroup81,
         * attrsGroup82 and attrsGroup118.
         */
        public static final int[] attrsGroup09 = {16842960, 16843161};
        public static final int[] attrsGroup10 = {16843161, 16843849, 16843850, 16843851};
        public static final int[] attrsGroup11 = {16842964, 16843919, 16844096, 2130968840, 2130968849,
                2130969038};
        /**
         * A run of four consecutive values, 2130969189 through 2130969192. Several arrays here
         * consist of such runs, and inserting a value into the middle of one moves every later
         * element to a higher index.
         */
        public static final int[] attrsGroup12 = {2130969189, 2130969190, 2130969191, 2130969192};
        public static final int[] attrsGroup13 = {2130969035, 2130969036};
        public static final int[] attrsGroup14 = {16843033, 2130969186, 2130969271, 2130969272
        };
        public static final int[] attrsGroup15 = {16843074, 2130969268, 2130969269, 2130969270};
        public static final int[] attrsGroup16 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
                16843667};
        public static final int[] attrsGroup17 = {16842804, 2130968639, 2130968640, 2130968641, 2130968642,
                2130968643, 2130968885, 2130968888, 2130968961, 2130969039, 2130969236
        };
        /**
         * Opens with two values beginning 1684 and continues mostly in runs of consecutive values.
         * Within 2130968576 to 2130968613 the runs skip only 2130968589, 2130968607 and
         * 2130968608, and those three are exactly the values attrsGroup82 holds in that range.
         */
        public static final int[] attrsGroup18 = {16842839, 16842926, 2130968576, 2130968577, 2130968578,
                2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586,
                2130968587, 2130968588, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595,
                2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603,
                2130968604, 2130968605, 2130968606, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613,
                2130968638, 2130968660, 2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968683,
                2130968684, 2130968707, 2130968712, 2130968756, 2130968757, 2130968758, 2130968759, 2130968760,
                2130968761, 2130968762, 2130968763, 2130968764, 2130968767, 2130968788, 2130968804, 2130968805,
                2130968806, 2130968809, 2130968811, 2130968834, 2130968835, 2130968837, 2130968838, 2130968839,
                2130968923, 2130968937, 2130969046, 2130969047, 2130969050, 2130969051, 2130969052, 2130969053,
                2130969054, 2130969055, 2130969056, 2130969087, 2130969088, 2130969089, 2130969100, 2130969102,
                2130969118, 2130969120, 2130969121, 2130969122, 2130969138, 2130969144, 2130969145, 2130969146,
                2130969181, 2130969182, 2130969208, 2130969247, 2130969248, 2130969249, 2130969250, 2130969252,
                2130969253, 2130969254, 2130969255, 2130969258, 2130969259, 2130969287, 2130969288, 2130969289,
                2130969290, 2130969314, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328,
                2130969329, 2130969330, 2130969331, 2130969332
        };
        /**
         * Empty, like attrsGroup04: its length is 0, so any indexed read throws.
         */
        public static final int[] attrsGroup19 = {};
        /**
         * Thirteen consecutive values, from 2130968623 to 2130968635, with no gaps.
         */
        public static final int[] attrsGroup20 = {2130968623, 2130968624, 2130968625, 2130968626, 2130968627,
                2130968628, 2130968629, 2130968630, 2130968631, 2130968632, 2130968633, 2130968634, 2130968635
        };
        public static final int[] attrsGroup21 = {2130968644, 2130969310};
        /**
         * Its first value, 2130968648, also appears in attrsGroup53, attrsGroup78 and
         * attrsGroup116. After it comes the consecutive run 2130968857 to 2130968860.
         */
        public static final int[] attrsGroup22 = {2130968648, 2130968857, 2130968858, 2130968859, 2130968860,
                2130968919};
        public static final int[] attrsGroup23 = {2130968687, 2130968702, 2130968938,
                2130969157};
        public static final int[] attrsGroup24 = {2130968840, 2130968947, 2130968949, 2130968951, 2130968952,
                2130968956, 2130968957, 2130968958, 2130968960, 2130969071
        };
        public static final int[] attrsGroup25 = {2130968654, 2130968655, 2130968657, 2130968658
        };
        public static final int[] attrsGroup26 = {2130968616};
        public static final int[] attrsGroup27 = {16843071, 16843072, 2130968695, 2130968696, 2130968697,
                2130968698, 2130968699, 2130968700, 2130968781, 2130968782, 2130968783, 2130968784, 2130968785
        };
        public static final int[] attrsGroup28 = {2130968705, 2130968706};
        /**
         * Opens with five values beginning 1684. Its later pair 2130969124 and 2130969154 appears
         * together in attrsGroup53 and attrsGroup78 as well.
         */
        public static final int[] attrsGroup29 = {16842804, 16842923, 16843039, 16843087, 16843237, 2130968709,
                2130968710, 2130968711, 2130968713, 2130968714, 2130968715, 2130968717, 2130968718, 2130968719,
                2130968720, 2130968721, 2130968722, 2130968727, 2130968728, 2130968729, 2130968743, 2130968744,
                2130968745, 2130968746, 2130968747, 2130968748, 2130968749, 2130968917, 2130968927, 2130968931,
                2130969124, 2130969154, 2130969260, 2130969262
        };
        public static final int[] attrsGroup30 = {2130968708, 2130968723, 2130968724, 2130968725, 2130969172,
                2130969173
        };
        public static final int[] attrsGroup31 = {16842948, 16842964, 2130968703, 2130968884, 2130969086,
                2130969119, 2130969176, 2130969196, 2130969197
        };
        public static final int[] attrsGroup32 = {2130968733, 2130968734, 2130968735, 2130968736, 2130968737,
                2130968738, 2130968739, 2130968740};
        /**
         * The third and last empty array in this class.
         */
        public static final int[] attrsGroup33 = {};
        public static final int[] attrsGroup34 = {2130968753, 2130968754, 2130968787, 2130968850, 2130968851,
                2130968852, 2130968853, 2130968854, 2130968855, 2130968856, 2130969131, 2130969133, 2130969194,
                2130969273, 2130969274, 2130969286
        };
        public static final int[] attrsGroup35 = {2130968972, 2130968973};
        public static final int[] attrsGroup36 = {16843173, 16843551, 2130968617
        };
        public static final int[] attrsGroup37 = {16843015, 2130968685, 2130968686
        };
        /**
         * Shares with attrsGroup40 the long run from 2130968977 to 2130969026. Both arrays skip
         * 2130969018, which appears instead in attrsGroup42. This array also holds 2130968771 and
         * a final 2130969031, neither of which attrsGroup40 contains.
         */
        public static final int[] attrsGroup38 = {16842948, 16843039, 16843040, 16843071, 16843072, 2130968651,
                2130968652, 2130968704, 2130968771, 2130968772, 2130968977, 2130968978, 2130968979, 2130968980,
                2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988,
                2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996,
                2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003, 2130969004,
                2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012,
                2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969019, 2130969020, 2130969021,
                2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969031
        };
        public static final int[] attrsGroup39 = {2130968773, 2130968842};
        /**
         * Its values beginning 1684 include the consecutive run 16843551 to 16843560. The first of
         * these, 16843551, also appears in attrsGroup36.
         */
        public static final int[] attrsGroup40 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
                16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552,
                16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701,
                16843702, 16843770, 16843840, 2130968651, 2130968652, 2130968704, 2130968772, 2130968977,
                2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985,
                2130968986, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993,
                2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001,
                2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009,
                2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017,
                2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026
        };
        public static final int[] attrsGroup41 = {2130968959, 2130969193};
        public static final int[] attrsGroup42 = {16842931, 2130968969, 2130968970, 2130968971, 2130969018,
                2130969028, 2130969029
        };
        public static final int[] attrsGroup43 = {2130968786, 2130968791, 2130968792, 2130968812, 2130969099,
                2130969129, 2130969149, 2130969296
        };
        /**
         * One element, so any index other than 0 throws ArrayIndexOutOfBoundsException.
         */
        public static final int[] attrsGroup44 = {2130968845};
        /**
         * Equal to the first two elements of attrsGroup80, but it is a separate array, not a view
         * onto that one.
         */
        public static final int[] attrsGroup45 = {2130968663, 2130968664};
        /**
         * Eighteen consecutive values, from 2130968814 to 2130968831.
         */
        public static final int[] attrsGroup46 = {2130968814, 2130968815, 2130968816, 2130968817, 2130968818,
                2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130968824, 2130968825, 2130968826,
                2130968827, 2130968828, 2130968829, 2130968830, 2130968831
        };
        public static final int[] attrsGroup47 = {2130968636, 2130968637, 2130968650, 2130968755, 2130968832,
                2130968907, 2130969180, 2130969264
        };
        public static final int[] attrsGroup48 = {2130968621, 2130968910, 2130969178, 2130969305
        };
        public static final int[] attrsGroup49 = {2130969066};
        public static final int[] attrsGroup50 = {2130968841};
        /**
         * Holds 2130968866 to 2130968868 and then 2130968872 to 2130968880. The skipped 2130968869
         * to 2130968871 appear in attrsGroup90, which also holds 2130968881 and 2130968882.
         */
        public static final int[] attrsGroup51 = {2130968866, 2130968867, 2130968868, 2130968872, 2130968873,
                2130968874, 2130968875, 2130968876, 2130968877, 2130968878, 2130968879, 2130968880
        };
        public static final int[] attrsGroup52 = {2130969092, 2130969093};
        public static final int[] attrsGroup53 = {2130968648, 2130968649, 2130968659, 2130968840, 2130968861,
                2130968862, 2130968917, 2130968925, 2130969067, 2130969104, 2130969124, 2130969154, 2130969307
        };
        public static final int[] attrsGroup54 = {2130968653};
        public static final int[] attrsGroup55 = {16842927, 16842948, 2130968799, 2130968954, 2130968967,
                2130969041, 2130969068, 2130969322
        };
        public static final int[] attrsGroup56 = {16842931, 2130969030, 2130969037
        };
        public static final int[] attrsGroup57 = {2130968911, 2130968946, 2130969151};
        /**
         * Six consecutive values, from 2130968890 to 2130968895.
         */
        public static final int[] attrsGroup58 = {2130968890, 2130968891, 2130968892, 2130968893, 2130968894,
                2130968895};
        public static final int[] attrsGroup59 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968887,
                2130968896, 2130968898, 2130968899, 2130969297
        };
        public static final int[] attrsGroup60 = {2130968897, 2130969127};
        public static final int[] attrsGroup61 = {16843017, 16843264, 2130968906
        };
        public static final int[] attrsGroup62 = {2130968800, 2130968801, 2130968802, 2130969134, 2130969137,
                2130969150
        };
        public static final int[] attrsGroup63 = {2130968615};
        public static final int[] attrsGroup64 = {2130969139, 2130969142};
        /**
         * Ends with the run 16844048 to 16844051. The next value, 16844052, is the second element
         * of attrsGroup66.
         */
        public static final int[] attrsGroup65 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
                16843265, 16843275, 16844048, 16844049, 16844050, 16844051
        };
        /**
         * Its first value, 16843173, is also the first value of attrsGroup36.
         */
        public static final int[] attrsGroup66 = {16843173, 16844052};
        public static final int[] attrsGroup67 = {2130968614, 2130968768, 2130968769, 2130969080, 2130969125,
                2130969126, 2130969308
        };
        public static final int[] attrsGroup68 = {16842996, 16842997, 16842998, 16842999, 16843000, 16843001,
                16843002, 2130968974, 2130968975, 2130968976, 2130969027, 2130969032, 2130969033, 2130969034
        };
        public static final int[] attrsGroup69 = {2130968943, 2130969177, 2130969285, 2130969311, 2130969312,
                2130969313};
        public static final int[] attrsGroup70 = {2130969063};
        public static final int[] attrsGroup71 = {16842964, 2130968703, 2130968908, 2130969042, 2130969148,
                2130969197, 2130969306
        };
        /**
         * Its single value, 16842948, is the first element of attrsGroup31, attrsGroup38,
         * attrsGroup40 and attrsGroup90.
         */
        public static final int[] attrsGroup72 = {16842948};
        public static final int[] attrsGroup73 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968808,
                2130968810, 2130969070, 2130969153
        };
        public static final int[] attrsGroup74 = {16842931, 16842996, 16842997, 16843137
        };
        public static final int[] attrsGroup75 = {16843436, 16843437};
        public static final int[] attrsGroup76 = {2130968731, 2130968935, 2130968936};
        public static final int[] attrsGroup77 = {2130968620, 2130968688, 2130968689, 2130968690, 2130968691,
                2130968692, 2130968693, 2130968694, 2130968962, 2130968963, 2130968964, 2130968965, 2130969057,
                2130969060, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304,
                2130969309, 2130969333
        };
        /**
         * Ends with 2130969196 and 2130969197, which are exactly the contents of attrsGroup79.
         * attrsGroup31 also ends with that pair.
         */
        public static final int[] attrsGroup78 = {16843191, 16843192, 16843193, 16843194, 2130968648, 2130968649,
                2130968790, 2130968926, 2130968928, 2130968929, 2130968930, 2130968932, 2130968933, 2130969124,
                2130969196, 2130969197
        };
        public static final int[] attrsGroup79 = {2130969196, 2130969197};
        public static final int[] attrsGroup80 = {2130968663, 2130968664, 2130968716, 2130968726, 2130968730,
                2130968756, 2130968757, 2130968763, 2130968764, 2130968766, 2130968839, 2130968886, 2130969061,
                2130969062, 2130969077, 2130969132, 2130969174, 2130969232, 2130969237, 2130969238, 2130969239,
                2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969251,
                2130969256, 2130969257, 2130969261
        };
        /**
         * All six of its values appear in attrsGroup82 except 16843232, which attrsGroup82 skips
         * between 16843231 and 16843233.
         */
        public static final int[] attrsGroup81 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232
        };
        public static final int[] attrsGroup82 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230,
                16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968607,
                2130968608, 2130968619, 2130968774, 2130968932, 2130968933, 2130969079, 2130969152, 2130969291
        };
        public static final int[] attrsGroup83 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056,
                16843057, 2130969103, 2130969198
        };
        public static final int[] attrsGroup84 = {16842964, 16842973, 16843039, 2130968840, 2130968912,
                2130968947, 2130968948, 2130968950, 2130968952, 2130968955, 2130968958, 2130969071
        };
        public static final int[] attrsGroup85 = {2130968618, 2130968741, 2130968942, 2130969090, 2130969091
        };
        public static final int[] attrsGroup86 = {16843126, 16843465, 2130969081
        };
        public static final int[] attrsGroup87 = {2130969188};
        public static final int[] attrsGroup88 = {2130969107, 2130969108, 2130969109, 2130969110, 2130969111,
                2130969112, 2130969113, 2130969114, 2130969115
        };
        public static final int[] attrsGroup89 = {2130969082, 2130969085};
        public static final int[] attrsGroup90 = {16842948, 16842993, 2130968869, 2130968870, 2130968871,
                2130968881, 2130968882, 2130968968, 2130969123, 2130969179, 2130969187
        };
        public static final int[] attrsGroup91 = {2130969043, 2130969044, 2130969045, 2130969184, 2130969185
        };
        public static final int[] attrsGroup92 = {2130968944};
        public static final int[] attrsGroup93 = {2130968656};
        public static final int[] attrsGroup94 = {16842970, 16843039, 16843296, 16843364, 2130968743, 2130968770,
                2130968803, 2130968909, 2130968934, 2130968966, 2130969116, 2130969117, 2130969135, 2130969136,
                2130969199, 2130969205, 2130969315
        };
        public static final int[] attrsGroup95 = {2130968940, 2130969078, 2130969128, 2130969140, 2130969141,
                2130969143, 2130969200
        };
        public static final int[] attrsGroup96 = {2130968883};
        public static final int[] attrsGroup97 = {2130969069, 2130969072, 2130969195};
        /**
         * Thirteen consecutive values, from 2130969158 to 2130969170.
         */
        public static final int[] attrsGroup98 = {2130969158, 2130969159, 2130969160, 2130969161, 2130969162,
                2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170};
        public static final int[] attrsGroup99 = {2130968682, 2130968765, 2130969130};
        public static final int[] attrsGroup100 = {2130969174, 2130969175};
        public static final int[] attrsGroup101 = {16843039, 2130968840,
                2130969064};
        public static final int[] attrsGroup102 = {16842930, 16843126, 16843131, 16843362, 2130969101
        };
        /**
         * Changing an element of this copy leaves attrsGroup08 unchanged, so the two arrays stay
         * equal only if both are edited together.
         */
        public static final int[] attrsGroup103 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533
        };
        /**
         * Length 1. Its single value also appears in attrsGroup09 and attrsGroup10.
         */
        public static final int[] attrsGroup104 = {16843161};
        public static final int[] attrsGroup105 = {16843044, 16843045, 16843074, 2130969155, 2130969183,
                2130969206, 2130969207, 2130969209, 2130969265, 2130969266, 2130969267, 2130969293, 2130969294,
                2130969295
        };
        public static final int[] attrsGroup106 = {16842754, 16842994, 16843087
        };
        /**
         * Runs from 2130969210 to 2130969231 and then from 2130969233 to 2130969235. The skipped
         * 2130969232 appears in attrsGroup80.
         */
        public static final int[] attrsGroup107 = {2130969210, 2130969211, 2130969212, 2130969213, 2130969214,
                2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222,
                2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230,
                2130969231, 2130969233, 2130969234, 2130969235
        };
        /**
         * Starts with 16842901, as attrsGroup112 does, and both arrays include 16842904. Its last
         * two values, 2130968888 and 2130969236, both appear in attrsGroup17.
         */
        public static final int[] attrsGroup108 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
                16843105, 16843106, 16843107, 16843108, 16843692, 2130968888, 2130969236
        };
        public static final int[] attrsGroup109 = {16842906, 16843088, 2130968665, 2130968666, 2130968667,
                2130968668, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968793, 2130968794,
                2130968795, 2130968796, 2130968846, 2130968847, 2130968914, 2130968915, 2130968916, 2130968920,
                2130968921, 2130968922, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098
        };
        public static final int[] attrsGroup110 = {16842804, 2130968843, 2130968844
        };
        public static final int[] attrsGroup111 = {2130968622, 2130968732, 2130968813
        };
        public static final int[] attrsGroup112 = {16842901, 16842904, 16842964, 2130968742, 2130968889,
                2130968900, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130969040, 2130969147,
                2130969148, 2130969281, 2130969292
        };
        public static final int[] attrsGroup113 = {16842927, 16843072, 2130968679, 2130968751, 2130968752,
                2130968775, 2130968776, 2130968777, 2130968778, 2130968779, 2130968780, 2130969058, 2130969059,
                2130969065, 2130969074, 2130969075, 2130969101, 2130969201, 2130969202, 2130969203, 2130969273,
                2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969282, 2130969283
        };
        public static final int[] attrsGroup114 = {16842964, 2130968863, 2130968864, 2130968865, 2130969148
        };
        public static final int[] attrsGroup115 = {16842752, 16842970, 2130969083, 2130969084, 2130969263
        };
        /**
         * Holds 16842964 followed by the pair 2130968648 and 2130968649, a pair also found in
         * attrsGroup53 and attrsGroup78.
         */
        public static final int[] attrsGroup116 = {16842964, 2130968648, 2130968649
        };
        /**
         * Six consecutive values, from 2130969316 to 2130969321.
         */
        public static final int[] attrsGroup117 = {2130969316, 2130969317, 2130969318, 2130969319, 2130969320,
                2130969321};
        /**
         * The last array in the class. Its value 16842994 also appears in attrsGroup07 and
         * attrsGroup106, and its first value, 16842960, is shared with attrsGroup09.
         */
        public static final int[] attrsGroup118 = {16842960, 16842994, 16842995
        };
    }
}
