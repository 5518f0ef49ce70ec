/*
 * Turns a stored client id into the id used for the app shortcut. Empty or null input gives null.
 * The ids listed in the first case group all map to one shared replacement id, and the single id
 * in the second group maps to another. Any other id is returned unchanged.
 */
package sp.app.android.screen.plot_download.model;

import android.text.TextUtils;

public class ClientIdsMapper {

    /**
     * The presenter calls this on every successful download. A null result makes it skip the
     * shortcut request.
     */
    public static String mapClientIdIfNeeded(String clientId) {
        // This guard must come before the switch, because a switch on a null String throws a
        // NullPointerException. It also turns an empty string into null.
        if (TextUtils.isEmpty(clientId)) {
            return null;
        }

        // Defaults to the input, so an id that no case matches passes through untouched.
        String newClientId = clientId;

        // A String switch compares with equals(), so matching is exact and case-sensitive. An id
        // that differs only in letter case is not mapped.
        switch (clientId) {
            case "f00d7e6b_ae64_4b1c_aad4_1cd92e639298":
            case "89ecdc49_5a41_40b3_99b7_5e225e5e05f1":
            case "5bddccc7_4c0f_49f0_b48c_9116d1458d6f":
            case "6585f92c_54d4_4464_a74c_6e73d7ff5ac9":
            case "5c484ac3_044c_41d7_9830_fb77e4a07c09":
            case "13c3628d_93b3_41b6_af68_6e4e3b969dff":
            case "deb09e4b_5c4b_4560_b903_637444e34c4a":
            case "01b755aa_e798_48bb_bda7_f3db5027b780":
            case "da6a153e_ce1d_44d1_a0b9_b5d801a682ee":
            case "daa7820b_d361_4f6f_865e_bdbcff119100":
            case "55b04d1d_754d_48a5_b402_95ce15a98011":
            case "a0088553_3566_40c3_bc1b_8e8a9bd0c118":
            case "d6603dbe_7ad5_4a67_9106_b550e427dd86":
            case "b305a27d_b56f_4bda_919c_de542fbb7cce":
            case "bd1d72a2_1333_47c6_97dc_084713517ab3":
            case "e5295591_447b_4f76_a273_299ccf60b82a":
            case "c6ce5564_00e9_439f_a0d2_9ce646202181":
            case "8186234a_675b_4cec_a28a_a0668d7cf4ac":
            case "67a83cb8_f2dc_4389_a3da_b651ea917e5e":
            case "425b4c8c_db86_4205_9ad4_4cd93ba14d3c":
            case "94b1e5cb_ecda_49f3_8257_dfb70add91ef":
            case "f2dbb570_4aa8_4f34_a2d5_6c89ba2bf187":
            case "07f66cf4_6bda_4c59_a710_d7d1bf3af940":
            case "4a43e3d1_81fc_475c_a065_21454a9ee86b":
            case "7aecf9c5_842f_401b_8c61_4e8644fb9a03":
            case "39837228_9750_4ae4_bb99_aabf06503bb7":
            case "78a152f2_58f7_4f8a_b8dd_e02f34792ee2":
            case "a191735f_fcc9_4942_960f_2a4ab77c066b":
            case "3bc8af1d_fa17_4175_8333_f8b1ed28cc60":
            case "af97a42a_3212_48c3_961b_1a9f7c49e80d":
            case "2bcc4b8a_6a1f_47c9_83ef_d2f47ead9941":
            case "006a407d_ff74_47d8_9005_4735135a7fac":
            case "a18f4412_b4b9_4cda_9abc_3194606d35b6":
            case "ac09159e_1d6d_49a6_9c6a_fb74491a4409":
            case "87d34976_9e9a_4229_893b_01835104c9fa":
            case "b4bb0e64_2cd3_4da4_b9dd_f6e958b3b076":
            case "b9a84a88_e40b_45a2_8be6_67d543248044":
            case "5f00af15_c0ae_42ae_b714_1c30ba67ac39":
            case "19496725_1501_475a_8d27_a6580217f406":
            case "a44ea625_53bf_43f7_a756_d394cc2dca50":
            case "31ae0c95_6d22_420d_bf4e_3b8165b2911f":
            case "23c72e45_1747_4d30_8dbc_0662eb3e31c0":
            case "253057c7_2c72_44f0_bc0a_d317946d5d8e":
            case "225272cd_e64a_4c7f_847c_f18af64698ac":
            case "e71953a7_01c6_4d97_a810_127b9688c065":
            case "bc7fdd39_329d_4f86_8a13_41eaf73f1516":
            case "f04870a3_7974_49dc_93ac_db17b8b48ba2":
            case "3343621d_c4e2_4a5c_a8c7_0b3c96c3f760":
            case "2d8008bb_bfdb_4685_9261_d9f24515907c":
            case "5a318ef4_b189_4103_82fb_44260a32e34e":
                // Every label above falls through to this single assignment.
                newClientId = "733bd2b2_6a25_4623_a26e_787f36f926fa";
                break;
            case "f3a34787_1085_4497_b77b_1f6cee31739a":
                newClientId = "660898f5_3126_4198_8df6_b9e26a32496e";
                break;
        }

        return newClientId;
    }
}
