/*
 * Builds the ordered list of pairing-guide steps that a screen shows for one device name, choosing
 * the text, the image resource and the image placement for each step. A single method switches on
 * the exact device name. A matched name yields a fixed three-step sequence: put the device in
 * pairing mode, connect it to the phone, then search connected devices. Three names instead get a
 * four-step sequence that opens with a marking check. Step text comes from Android string
 * resources resolved through the caller's Context, image slots hold drawable resource ids or 0,
 * any name that matches no case gets the same three steps with 0 in every image slot, and each
 * call creates and returns a new list.
 */
package com.realsil.sdk.bbpro.pairguide;

import android.content.Context;

import com.jlab.app.R;
import com.evsaza.jlab.ui.ImageLocation;
import com.evsaza.jlab.ui.PairGuide;
import com.realsil.sdk.bbpro.ad.ProductNameMapper;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Holder for the guide table with no fields besides INSTANCE, so getPairGuides depends only on its
 * arguments, the Context's resources and the name mapping it calls; nothing in this class is
 * written after construction.
 */
public final class PairGuideProvider {
    /**
     * Shared instance for callers. The class declares no constructor, so Java's default public one
     * also exists, and any extra instance behaves the same because there is no per-instance state.
     */
    @NotNull
    public static final PairGuideProvider INSTANCE = new PairGuideProvider();

    /**
     * Returns the steps in display order for deviceName. The name is matched exactly and
     * case-sensitively against fixed keys. A hit returns from inside its case. A miss, meaning
     * either no hash match or a hash match whose equals check fails, breaks out of the switch to
     * the generic block at the end. Every path returns three or four steps and never an empty
     * list, so callers can read index 0 without checking size.
     */
    @NotNull
    public final List<PairGuide> getPairGuides(@NotNull Context context, @NotNull String deviceName, @NotNull String pid) {
        // A new ArrayList is made on every call and handed to the caller, who may add, remove or
        // reorder steps without affecting later calls; this method keeps no reference to it.
        List<PairGuide> guides = new ArrayList();
        // The mapped name is computed once, before dispatch, because most branches and the
        // fallback put it into the pairing-mode text. Several branches put deviceName itself there
        // instead, so for those devices the user reads the raw name that was passed in. The true
        // argument goes to getDisplayName unchanged.
        String displayName = ProductNameMapper.INSTANCE.getDisplayName(deviceName, true);
        // Dispatch uses String.hashCode() first and String.equals second. The hash picks a case
        // cheaply, and the equals check inside each case is what confirms the name, because two
        // different strings can share a hash. A null deviceName is not guarded here: hashCode() on
        // null throws NullPointerException, unless getDisplayName above has already failed on it.
        switch (deviceName.hashCode()) {
            // Case labels run in ascending numeric order. To add a device, add a case whose label
            // is the exact hashCode() of the new key and whose body checks that key with equals;
            // otherwise the name silently gets the generic guide. Java rejects duplicate case
            // labels, so two keys sharing a hash would have to share one case with two equals
            // checks.
            case -1850503751:
                // Most cases below repeat this layout. The pairing-mode step comes first with a
                // CENTER image and flag true, then the connect and search steps follow with BOTTOM
                // images, flag false and an empty final string.
                if (deviceName.equals("Epic Air Sport ANC")) {
                    // The text is three lines joined with newlines: the localized place string,
                    // the name, and the localized in-pairing-mode string. With place = P and
                    // in_pairing_mode = M, the result is P, newline, displayName, newline, M.
                    // getString resolves against the Context's current configuration, so the
                    // language follows the Context the caller supplies.
                    String placeText = context.getString(R.string.place) + "\n" + displayName + "\n" + context.getString(R.string.in_pairing_mode);
                    Integer step1Image = Integer.valueOf(R.drawable.pairguide_epicairsportanc_step1);
                    ImageLocation step1Location = ImageLocation.CENTER;
                    // Within this case only the first step receives true and the non-empty final
                    // string, and the later steps pass false and an empty string. Whatever
                    // PairGuide does with those two values therefore applies to the pairing-mode
                    // step alone.
                    PairGuide step1 = new PairGuide(deviceName, placeText, step1Image, step1Location, true, "https://help.vendor.example/");
                    String connectText = context.getString(R.string.connect_device_to_phone);
                    // Connect and search steps both place their image at BOTTOM, unlike the CENTER
                    // image of the pairing-mode step.
                    PairGuide step2 = new PairGuide(deviceName, connectText, Integer.valueOf(R.drawable.pairguide_epicairsportanc_step2), ImageLocation.BOTTOM, false, "");
                    String searchText = context.getString(R.string.search_connected_devices);
                    PairGuide step3 = new PairGuide(deviceName, searchText, Integer.valueOf(R.drawable.pairguide_epicairsportanc_step3), ImageLocation.BOTTOM, false, "");
                    // The add order is the order the caller receives: index 0 is pairing mode,
                    // index 1 is connect and index 2 is search.
                    guides.add(step1);
                    guides.add(step2);
                    guides.add(step3);
                    // This return skips the generic block after the switch. Without it, control
                    // would reach the break, leave the switch, and the fallback would append three
                    // more steps to the same list, giving six entries.
                    return guides;
                }
                // Reached only when the hash matched but equals failed, meaning a different string
                // with the same hashCode(). The break sends that name to the generic guide rather
                // than to this device's images.
                break;
            case -1640561051:
                // Standard three-step guide with the mapped name in the text; its three drawables
                // appear in no other case of this switch.
                if (deviceName.equals("JLab Epic Work ANC")) {
                    String placeText = context.getString(R.string.place) + "\n" + displayName + "\n" + context.getString(R.string.in_pairing_mode);
                    Integer step1Image = Integer.valueOf(R.drawable.pair_guide_4_epicworkanc_step1);
                    ImageLocation step1Location = ImageLocation.CENTER;
                    PairGuide step1 = new PairGuide(deviceName, placeText, step1Image, step1Location, true, "https://help.vendor.example/");
                    String connectText = context.getString(R.string.connect_device_to_phone);
                    PairGuide step2 = new PairGuide(deviceName, connectText, Integer.valueOf(R.drawable.pair_guide_4_epicworkanc_step2), ImageLocation.BOTTOM, false, "");
                    String searchText = context.getString(R.string.search_connected_devices);
                    PairGuide step3 = new PairGuide(deviceName, searchText, Integer.valueOf(R.drawable.pair_guide_4_epicworkanc_step3), ImageLocation.BOTTOM, false, "");
                    guides.add(step1);
                    guides.add(step2);
                    guides.add(step3);
                    return guides;
                }
                break;
            case -1365115208:
                // Same three-step structure and mapped-name text as the cases above, with this
                // key's own step images.
                if (deviceName.equals("JLab Studio+")) {
                    String placeText = context.getString(R.string.place) + "\n" + displayName + "\n" + context.getString(R.string.in_pairing_mode);
                    Integer step1Image = Integer.valueOf(R.drawable.pair_guide_4_studio_wireless_plus_step1);
                    ImageLocation step1Location = ImageLocation.CENTER;
                    PairGuide step1 = new PairGuide(deviceName, placeText, step1Image, step1Location, true, "https://help.vendor.example/");
                    String connectText = context.getString(R.string.connect_device_to_phone);
                    PairGuide step2 = new PairGuide(deviceName, connectText, Integer.valueOf(R.drawable.pair_guide_4_studio_wireless_plus_step2), ImageLocation.BOTTOM, false, "");
                    String searchText = context.getString(R.string.search_connected_devices);
                    PairGuide step3 = new PairGuide(deviceName, searchText, Integer.valueOf(R.drawable.pair_guide_4_studio_wireless_plus_step3), ImageLocation.BOTTOM, false, "");
                    guides.add(step1);
                    guides.add(step2);
                    guides.add(step3);
                    return guides;
                }
                break;
            case -1235320856:
                // Three steps, mapped name in the text, and a drawable in every image slot.
                if (deviceName.equals("JLab JBuds Mini")) {
                    String placeText = context.getString(R.string.place) + "\n" + displayName + "\n" + context.getString(R.string.in_pairing_mode);
                    Integer step1Image = Integer.valueOf(R.drawable.pairguide_jbudsmini_step1);
                    ImageLocation step1Location = ImageLocation.CENTER;
                    PairGuide step1 = new PairGuide(deviceName, placeText, step1Image, step1Location, true, "https://help.vendor.example/");
                    String connectText = context.getString(R.string.connect_device_to_phone);
                    PairGuide step2 = new PairGuide(deviceName, connectText, Integer.valueOf(R.drawable.pairguide_jbudsmini_step2), ImageLocation.BOTTOM, false, "");
                    String searchText = context.getString(R.string.search_connected_devices);
                    PairGuide step3 = new PairGuide(deviceName, searchText, Integer.valueOf(R.drawable.pairguide_jbudsmini_step3), ImageLocation.BOTTOM, false, "");
                    guides.add(step1);
                    guides.add(step2);
                    guides.add(step3);
                    return guides;
                }
                break;
            case -775854779:
                // This guide differs from the usual layout in two ways: the text line uses the raw
                // deviceName, and the first step has no drawable.
                if (deviceName.equals("JLab GO")) {
                    String placeText = context.getString(R.string.place) + "\n" + deviceName + "\n" + context.getString(R.string.in_pairing_mode);
                    // No image for the first step
                    Integer noImage = 0;
                    // The pairing-mode step carries 0, which is not a valid Android resource id,
                    // while the connect and search steps below still carry drawables. Code that
                    // loads PairGuide images therefore sees 0 in the first step only.
                    PairGuide step1 = new PairGuide(deviceName, placeText, noImage, ImageLocation.CENTER, true, "https://help.vendor.example/");
                    String connectText = context.getString(R.string.connect_device_to_phone);
                    PairGuide step2 = new PairGuide(deviceName, connectText, Integer.valueOf(R.drawable.pairguide_jlabgo_step2), ImageLocation.BOTTOM, false, "");
                    String searchText = context.getString(R.string.search_connected_devices);
                    PairGuide step3 = new PairGuide(deviceName, searchText, Integer.valueOf(R.drawable.pairguide_jlabgo_step3), ImageLocation.BOTTOM, false, "");
                    guides.add(step1);
                    guides.add(step2);
                    guides.add(step3);
                    return guides;
                }
                break;
            case -453013476:
                // Regular three-step case using the mapped name; its drawable names put the step
                // number before the device part, but the ids are used exactly like the other
                // cases' ids.
                if (deviceName.equals("JLab JBuds Air Pro ANC")) {
                    String placeText = context.getString(R.string.place) + "\n" + displayName + "\n" + context.getString(R.string.in_pairing_mode);
                    Integer step1Image = Integer.valueOf(R.drawable.pair_guide_step1_4_airproanc);
                    ImageLocation step1Location = ImageLocation.CENTER;
                    PairGuide step1 = new PairGuide(deviceName, placeText, step1Image, step1Location, true, "https://help.vendor.example/");
                    String connectText = context.getString(R.string.connect_device_to_phone);
                    PairGuide step2 = new PairGuide(deviceName, connectText, Integer.valueOf(R.drawable.pair_guide_step2_4_airproanc), ImageLocation.BOTTOM, false, "");
                    String searchText = context.getString(R.string.search_connected_devices);
                    PairGuide step3 = new PairGuide(deviceName, searchText, Integer.valueOf(R.drawable.pair_guide_step3_4_airproanc), ImageLocation.BOTTOM, false, "");
                    guides.add(step1);
                    guides.add(step2);
                    guides.add(step3);
                    return guides;
                }
                break;
            case -364106094:
                // This is the first of the three four-step cases; the other two follow below and
                // use identical drawables for both keys.
                if (deviceName.equals("JLab GO Sport+")) {
                    // An extra first step asks the user to check a marking. It is placed at the
                    // TOP, with flag false and an empty final string. As a result, the
                    // pairing-mode step that carries true and the non-empty string moves from
                    // index 0 to index 1.
                    String checkText = context.getString(R.string.check_v2_marking);
                    PairGuide step1 = new PairGuide(deviceName, checkText, Integer.valueOf(R.drawable.pair_guide_4_gosportplus_step1), ImageLocation.TOP, false, "");
                    String placeText = context.getString(R.string.place) + "\n" + displayName + "\n" + context.getString(R.string.in_pairing_mode);
                    Integer step2Image = Integer.valueOf(R.drawable.pair_guide_4_gosportplus_step2);
                    ImageLocation step2Location = ImageLocation.CENTER;
                    // Here the flagged pairing-mode step is step2, not step1; it still uses the
                    // CENTER image and the mapped name in its text.
                    PairGuide step2 = new PairGuide(deviceName, placeText, step2Image, step2Location, true, "https://help.vendor.example/");
                    String connectText = context.getString(R.string.connect_device_to_phone);
                    PairGuide step3 = new PairGuide(deviceName, connectText, Integer.valueOf(R.drawable.pair_guide_4_gosportplus_step3), ImageLocation.BOTTOM, false, "");
                    String searchText = context.getString(R.string.search_connected_devices);
                    PairGuide step4 = new PairGuide(deviceName, searchText, Integer.valueOf(R.drawable.pair_guide_4_gosportplus_step4), ImageLocation.BOTTOM, false, "");
                    // Resulting order: check, pairing mode, connect, search. A caller that needs
                    // the flagged step should look for it rather than assume it is at index 0.
                    guides.add(step1);
                    guides.add(step2);
                    guides.add(step3);
                    guides.add(step4);
                    return guides;
                }
                break;
            case -336442779:
                // Shares its guide images with GO Pop+
                if (deviceName.equals("JLab GO Tones+")) {
                    String checkText = context.getString(R.string.check_v2_marking);
                    // The step ids here match the case for the other key exactly. Editing any of
                    // those four drawables alters both guides, and the two guides differ only in
                    // the key matched and the mapped name built from it.
                    PairGuide step1 = new PairGuide(deviceName, checkText, Integer.valueOf(R.drawable.pair_guide_4_goairpopplus_step1), ImageLocation.TOP, false, "");
                    String placeText = context.getString(R.string.place) + "\n" + displayName + "\n" + context.getString(R.string.in_pairing_mode);
                    Integer step2Image = Integer.valueOf(R.drawable.pair_guide_4_goairpopplus_step2);
                    ImageLocation step2Location = ImageLocation.CENTER;
                    PairGuide step2 = new PairGuide(deviceName, placeText, step2Image, step2Location, true, "https://help.vendor.example/");
                    String connectText = context.getString(R.string.connect_device_to_phone);
                    PairGuide step3 = new PairGuide(deviceName, connectText, Integer.valueOf(R.drawable.pair_guide_4_goairpopplus_step3), ImageLocation.BOTTOM, false, "");
                    String searchText = context.getString(R.string.search_connected_devices);
                    PairGuide step4 = new PairGuide(deviceName, searchText, Integer.valueOf(R.drawable.pair_guide_4_goairpopplus_step4), ImageLocation.BOTTOM, false, "");
                    guides.add(step1);
                    guides.add(step2);
                    guides.add(step3);
                    guides.add(step4);
                    return guides;
                }
                break;
            case -315077090:
                // Three-step guide with the mapped name; like some earlier cases, its drawable
                // names lead with the step number.
                if (deviceName.equals("JLab Go Work 2")) {
                    String placeText = context.getString(R.string.place) + "\n" + displayName + "\n" + context.getString(R.string.in_pairing_mode);
                    Integer step1Image = Integer.valueOf(R.drawable.pair_guide_step1_4_goworkv2);
                    ImageLocation step1Location = ImageLocation.CENTER;
                    PairGuide step1 = new PairGuide(deviceName, placeText, step1Image, step1Location, true, "https://help.vendor.example/");
                    String connectText = context.getString(R.string.connect_device_to_phone);
                    PairGuide step2 = new PairGuide(deviceName, connectText, Integer.valueOf(R.drawable.pair_guide_step2_4_goworkv2), ImageLocation.BOTTOM, false, "");
                    String searchText = context.getString(R.string.search_connected_devices);
                    PairGuide step3 = new PairGuide(deviceName, searchText, Integer.valueOf(R.drawable.pair_guide_step3_4_goworkv2), ImageLocation.BOTTOM, false, "");
                    guides.add(step1);
                    guides.add(step2);
                    guides.add(step3);
                    return guides;
                }
                break;
            case -268625387:
                // Four-step guide with the check step first, built exactly like the case for the
                // other key that uses the same drawables.
                if (deviceName.equals("JLab GO Pop+")) {
                    String checkText = context.getString(R.string.check_v2_marking);
                    // The text steps match the other shared-drawable case too, so the two guides
                    // differ only in name-derived values: the deviceName stored in each PairGuide
                    // and the mapped name in the pairing-mode text.
                    PairGuide step1 = new PairGuide(deviceName, checkText, Integer.valueOf(R.drawable.pair_guide_4_goairpopplus_step1), ImageLocation.TOP, false, "");
                    String placeText = context.getString(R.string.place) + "\n" + displayName + "\n" + context.getString(R.string.in_pairing_mode);
                    Integer step2Image = Integer.valueOf(R.drawable.pair_guide_4_goairpopplus_step2);
                    ImageLocation step2Location = ImageLocation.CENTER;
                    PairGuide step2 = new PairGuide(deviceName, placeText, step2Image, step2Location, true, "https://help.vendor.example/");
                    String connectText = context.getString(R.string.connect_device_to_phone);
                    PairGuide step3 = new PairGuide(deviceName, connectText, Integer.valueOf(R.drawable.pair_guide_4_goairpopplus_step3), ImageLocation.BOTTOM, false, "");
                    String searchText = context.getString(R.string.search_connected_devices);
                    PairGuide step4 = new PairGuide(deviceName, searchText, Integer.valueOf(R.drawable.pair_guide_4_goairpopplus_step4), ImageLocation.BOTTOM, false, "");
                    guides.add(step1);
                    guides.add(step2);
                    guides.add(step3);
                    guides.add(step4);
                    return guides;
                }
                break;
            case -153989784:
                // Three-step guide whose pairing-mode text uses the raw name rather than the
                // mapped one.
                if (deviceName.equals("JLab Epic Party")) {
                    // This case and several others build the text from deviceName, so the second
                    // text line shows the exact key that was matched, whatever getDisplayName
                    // returned for it.
                    String placeText = context.getString(R.string.place) + "\n" + deviceName + "\n" + context.getString(R.string.in_pairing_mode);
                    Integer step1Image = Integer.valueOf(R.drawable.pairguide_epic_party_104_step1);
                    ImageLocation step1Location = ImageLocation.CENTER;
                    PairGuide step1 = new PairGuide(deviceName, placeText, step1Image, step1Location, true, "https://help.vendor.example/");
                    String connectText = context.getString(R.string.connect_device_to_phone);
                    PairGuide step2 = new PairGuide(deviceName, connectText, Integer.valueOf(R.drawable.pairguide_epic_party_104_step2), ImageLocation.BOTTOM, false, "");
                    String searchText = context.getString(R.string.search_connected_devices);
                    PairGuide step3 = new PairGuide(deviceName, searchText, Integer.valueOf(R.drawable.pairguide_epic_party_104_step3), ImageLocation.BOTTOM, false, "");
                    guides.add(step1);
                    guides.add(step2);
                    guides.add(step3);
                    return guides;
                }
                break;
            case 72613039:
                // Three-step guide with the mapped name and this key's own three drawables.
                if (deviceName.equals("JLab JBuds Air ANC")) {
                    String placeText = context.getString(R.string.place) + "\n" + displayName + "\n" + context.getString(R.string.in_pairing_mode);
                    Integer step1Image = Integer.valueOf(R.drawable.pairguide_jbudsairanc_step1);
                    ImageLocation step1Location = ImageLocation.CENTER;
                    PairGuide step1 = new PairGuide(deviceName, placeText, step1Image, step1Location, true, "https://help.vendor.example/");
                    String connectText = context.getString(R.string.connect_device_to_phone);
                    PairGuide step2 = new PairGuide(deviceName, connectText, Integer.valueOf(R.drawable.pairguide_jbudsairanc_step2), ImageLocation.BOTTOM, false, "");
                    String searchText = context.getString(R.string.search_connected_devices);
                    PairGuide step3 = new PairGuide(deviceName, searchText, Integer.valueOf(R.drawable.pairguide_jbudsairanc_step3), ImageLocation.BOTTOM, false, "");
                    guides.add(step1);
                    guides.add(step2);
                    guides.add(step3);
                    return guides;
                }
                break;
            case 72628614:
                // Its hash label sits directly after the previous case's in ascending order, but
                // the two keys are different strings, and each case's equals check keeps them
                // apart.
                if (deviceName.equals("JLab JBuds Air Pro")) {
                    String placeText = context.getString(R.string.place) + "\n" + displayName + "\n" + context.getString(R.string.in_pairing_mode);
                    Integer step1Image = Integer.valueOf(R.drawable.pairguide_jbudsairpro_step1);
                    ImageLocation step1Location = ImageLocation.CENTER;
                    PairGuide step1 = new PairGuide(deviceName, placeText, step1Image, step1Location, true, "https://help.vendor.example/");
                    String connectText = context.getString(R.string.connect_device_to_phone);
                    PairGuide step2 = new PairGuide(deviceName, connectText, Integer.valueOf(R.drawable.pairguide_jbudsairpro_step2), ImageLocation.BOTTOM, false, "");
                    String searchText = context.getString(R.string.search_connected_devices);
                    PairGuide step3 = new PairGuide(deviceName, searchText, Integer.valueOf(R.drawable.pairguide_jbudsairpro_step3), ImageLocation.BOTTOM, false, "");
                    guides.add(step1);
                    guides.add(step2);
                    guides.add(step3);
                    return guides;
                }
                break;
            case 262134827:
                // Three-step guide that shows the raw key in the text line, like the other cases
                // that skip the mapped name.
                if (deviceName.equals("JLab GO Party")) {
                    // The same three-line join as elsewhere, with deviceName where most cases use
                    // displayName.
                    String placeText = context.getString(R.string.place) + "\n" + deviceName + "\n" + context.getString(R.string.in_pairing_mode);
                    Integer step1Image = Integer.valueOf(R.drawable.pairguide_go_party_102_step1);
                    ImageLocation step1Location = ImageLocation.CENTER;
                    PairGuide step1 = new PairGuide(deviceName, placeText, step1Image, step1Location, true, "https://help.vendor.example/");
                    String connectText = context.getString(R.string.connect_device_to_phone);
                    PairGuide step2 = new PairGuide(deviceName, connectText, Integer.valueOf(R.drawable.pairguide_go_party_102_step2), ImageLocation.BOTTOM, false, "");
                    String searchText = context.getString(R.string.search_connected_devices);
                    PairGuide step3 = new PairGuide(deviceName, searchText, Integer.valueOf(R.drawable.pairguide_go_party_102_step3), ImageLocation.BOTTOM, false, "");
                    guides.add(step1);
                    guides.add(step2);
                    guides.add(step3);
                    return guides;
                }
                break;
            case 315537165:
                // Standard three-step guide with the mapped name.
                if (deviceName.equals("JLab Epic Lab Edition")) {
                    String placeText = context.getString(R.string.place) + "\n" + displayName + "\n" + context.getString(R.string.in_pairing_mode);
                    Integer step1Image = Integer.valueOf(R.drawable.pairguide_epiclabedition_step1);
                    ImageLocation step1Location = ImageLocation.CENTER;
                    PairGuide step1 = new PairGuide(deviceName, placeText, step1Image, step1Location, true, "https://help.vendor.example/");
                    String connectText = context.getString(R.string.connect_device_to_phone);
                    PairGuide step2 = new PairGuide(deviceName, connectText, Integer.valueOf(R.drawable.pairguide_epiclabedition_step2), ImageLocation.BOTTOM, false, "");
                    String searchText = context.getString(R.string.search_connected_devices);
                    PairGuide step3 = new PairGuide(deviceName, searchText, Integer.valueOf(R.drawable.pairguide_epiclabedition_step3), ImageLocation.BOTTOM, false, "");
                    guides.add(step1);
                    guides.add(step2);
                    guides.add(step3);
                    return guides;
                }
                break;
            case 347828984:
                // Standard three-step guide with the mapped name and its own drawables.
                if (deviceName.equals("JLab JBuds ANC 3")) {
                    String placeText = context.getString(R.string.place) + "\n" + displayName + "\n" + context.getString(R.string.in_pairing_mode);
                    Integer step1Image = Integer.valueOf(R.drawable.pairguide_jbudsanc3_step1);
                    ImageLocation step1Location = ImageLocation.CENTER;
                    PairGuide step1 = new PairGuide(deviceName, placeText, step1Image, step1Location, true, "https://help.vendor.example/");
                    String connectText = context.getString(R.string.connect_device_to_phone);
                    PairGuide step2 = new PairGuide(deviceName, connectText, Integer.valueOf(R.drawable.pairguide_jbudsanc3_step2), ImageLocation.BOTTOM, false, "");
                    String searchText = context.getString(R.string.search_connected_devices);
                    PairGuide step3 = new PairGuide(deviceName, searchText, Integer.valueOf(R.drawable.pairguide_jbudsanc3_step3), ImageLocation.BOTTOM, false, "");
                    guides.add(step1);
                    guides.add(step2);
                    guides.add(step3);
                    return guides;
                }
                break;
            case 362295669:
                // Three-step guide that uses the raw key in the text.
                if (deviceName.equals("JLab JBuds Party")) {
                    // The user reads the key passed in as the second line, not the mapped name.
                    String placeText = context.getString(R.string.place) + "\n" + deviceName + "\n" + context.getString(R.string.in_pairing_mode);
                    Integer step1Image = Integer.valueOf(R.drawable.pairguide_jbuds_party_103_step1);
                    ImageLocation step1Location = ImageLocation.CENTER;
                    PairGuide step1 = new PairGuide(deviceName, placeText, step1Image, step1Location, true, "https://help.vendor.example/");
                    String connectText = context.getString(R.string.connect_device_to_phone);
                    PairGuide step2 = new PairGuide(deviceName, connectText, Integer.valueOf(R.drawable.pairguide_jbuds_party_103_step2), ImageLocation.BOTTOM, false, "");
                    String searchText = context.getString(R.string.search_connected_devices);
                    PairGuide step3 = new PairGuide(deviceName, searchText, Integer.valueOf(R.drawable.pairguide_jbuds_party_103_step3), ImageLocation.BOTTOM, false, "");
                    guides.add(step1);
                    guides.add(step2);
                    guides.add(step3);
                    return guides;
                }
                break;
            case 936976572:
                // Three-step guide with the raw key in the text and a drawable for every step.
                if (deviceName.equals("JLab Epic Open Sport")) {
                    // Same join as the other raw-name cases; only the drawables differ.
                    String placeText = context.getString(R.string.place) + "\n" + deviceName + "\n" + context.getString(R.string.in_pairing_mode);
                    Integer step1Image = Integer.valueOf(R.drawable.pairguide_jlabepicopensport_step1);
                    ImageLocation step1Location = ImageLocation.CENTER;
                    PairGuide step1 = new PairGuide(deviceName, placeText, step1Image, step1Location, true, "https://help.vendor.example/");
                    String connectText = context.getString(R.string.connect_device_to_phone);
                    PairGuide step2 = new PairGuide(deviceName, connectText, Integer.valueOf(R.drawable.pairguide_jlabepicopensport_step2), ImageLocation.BOTTOM, false, "");
                    String searchText = context.getString(R.string.search_connected_devices);
                    PairGuide step3 = new PairGuide(deviceName, searchText, Integer.valueOf(R.drawable.pairguide_jlabepicopensport_step3), ImageLocation.BOTTOM, false, "");
                    guides.add(step1);
                    guides.add(step2);
                    guides.add(step3);
                    return guides;
                }
                break;
            case 1079335949:
                // Standard three-step guide with the mapped name.
                if (deviceName.equals("JLab JBuds Air Sport")) {
                    String placeText = context.getString(R.string.place) + "\n" + displayName + "\n" + context.getString(R.string.in_pairing_mode);
                    Integer step1Image = Integer.valueOf(R.drawable.pairguide_jbudsairsport_step1);
                    ImageLocation step1Location = ImageLocation.CENTER;
                    PairGuide step1 = new PairGuide(deviceName, placeText, step1Image, step1Location, true, "https://help.vendor.example/");
                    String connectText = context.getString(R.string.connect_device_to_phone);
                    PairGuide step2 = new PairGuide(deviceName, connectText, Integer.valueOf(R.drawable.pairguide_jbudsairsport_step2), ImageLocation.BOTTOM, false, "");
                    String searchText = context.getString(R.string.search_connected_devices);
                    PairGuide step3 = new PairGuide(deviceName, searchText, Integer.valueOf(R.drawable.pairguide_jbudsairsport_step3), ImageLocation.BOTTOM, false, "");
                    guides.add(step1);
                    guides.add(step2);
                    guides.add(step3);
                    return guides;
                }
                break;
            case 1089487060:
                // Three-step guide with the mapped name; its drawable names lead with the step
                // number, as in a few earlier cases.
                if (deviceName.equals("JLab Work Buds")) {
                    String placeText = context.getString(R.string.place) + "\n" + displayName + "\n" + context.getString(R.string.in_pairing_mode);
                    Integer step1Image = Integer.valueOf(R.drawable.pair_guide_step1_4_workbuds);
                    ImageLocation step1Location = ImageLocation.CENTER;
                    PairGuide step1 = new PairGuide(deviceName, placeText, step1Image, step1Location, true, "https://help.vendor.example/");
                    String connectText = context.getString(R.string.connect_device_to_phone);
                    PairGuide step2 = new PairGuide(deviceName, connectText, Integer.valueOf(R.drawable.pair_guide_step2_4_workbuds), ImageLocation.BOTTOM, false, "");
                    String searchText = context.getString(R.string.search_connected_devices);
                    PairGuide step3 = new PairGuide(deviceName, searchText, Integer.valueOf(R.drawable.pair_guide_step3_4_workbuds), ImageLocation.BOTTOM, false, "");
                    guides.add(step1);
                    guides.add(step2);
                    guides.add(step3);
                    return guides;
                }
                break;
            case 1274790170:
                // Three-step guide that shows the raw key in its text.
                if (deviceName.equals("JLab Pop Party")) {
                    // Holding the place string in its own variable changes nothing: the text is
                    // the same three-line join as in the other cases, here with deviceName as its
                    // middle line.
                    String placeTitle = context.getString(R.string.place);
                    String placeText = placeTitle + "\n" + deviceName + "\n" + context.getString(R.string.in_pairing_mode);
                    Integer step1Image = Integer.valueOf(R.drawable.pairguide_pop_party_101_step1);
                    ImageLocation step1Location = ImageLocation.CENTER;
                    PairGuide step1 = new PairGuide(deviceName, placeText, step1Image, step1Location, true, "https://help.vendor.example/");
                    String connectText = context.getString(R.string.connect_device_to_phone);
                    PairGuide step2 = new PairGuide(deviceName, connectText, Integer.valueOf(R.drawable.pairguide_pop_party_101_step2), ImageLocation.BOTTOM, false, "");
                    String searchText = context.getString(R.string.search_connected_devices);
                    PairGuide step3 = new PairGuide(deviceName, searchText, Integer.valueOf(R.drawable.pairguide_pop_party_101_step3), ImageLocation.BOTTOM, false, "");
                    guides.add(step1);
                    guides.add(step2);
                    guides.add(step3);
                    return guides;
                }
                break;
            case 1561518399:
                // Guide with no drawables at all, built from the raw key.
                if (deviceName.equals("JLab GO Soundbar")) {
                    // With 0 in all three image slots, this guide has the same shape as the
                    // generic fallback. It differs only in that its second text line is the raw
                    // key rather than the mapped name.
                    String placeText = context.getString(R.string.place) + "\n" + deviceName + "\n" + context.getString(R.string.in_pairing_mode);
                    // No guide images for this device
                    Integer noImage = 0;
                    PairGuide step1 = new PairGuide(deviceName, placeText, noImage, ImageLocation.CENTER, true, "https://help.vendor.example/");
                    String connectText = context.getString(R.string.connect_device_to_phone);
                    // The same zero is reused for the connect and search steps. Unlike the earlier
                    // case whose first step alone has 0, no step of this guide has a drawable.
                    PairGuide step2 = new PairGuide(deviceName, connectText, noImage, ImageLocation.BOTTOM, false, "");
                    String searchText = context.getString(R.string.search_connected_devices);
                    PairGuide step3 = new PairGuide(deviceName, searchText, noImage, ImageLocation.BOTTOM, false, "");
                    guides.add(step1);
                    guides.add(step2);
                    guides.add(step3);
                    return guides;
                }
                break;
            case 1594309876:
                // Standard three-step guide with the mapped name.
                if (deviceName.equals("JLab JBuds Lux ANC")) {
                    String placeText = context.getString(R.string.place) + "\n" + displayName + "\n" + context.getString(R.string.in_pairing_mode);
                    Integer step1Image = Integer.valueOf(R.drawable.pair_guide_4_jbudsluxanc_step1);
                    ImageLocation step1Location = ImageLocation.CENTER;
                    PairGuide step1 = new PairGuide(deviceName, placeText, step1Image, step1Location, true, "https://help.vendor.example/");
                    String connectText = context.getString(R.string.connect_device_to_phone);
                    PairGuide step2 = new PairGuide(deviceName, connectText, Integer.valueOf(R.drawable.pair_guide_4_jbudsluxanc_step2), ImageLocation.BOTTOM, false, "");
                    String searchText = context.getString(R.string.search_connected_devices);
                    PairGuide step3 = new PairGuide(deviceName, searchText, Integer.valueOf(R.drawable.pair_guide_4_jbudsluxanc_step3), ImageLocation.BOTTOM, false, "");
                    guides.add(step1);
                    guides.add(step2);
                    guides.add(step3);
                    return guides;
                }
                break;
            case 1727868214:
                // Three-step guide with the raw key in the text.
                if (deviceName.equals("JLab Flex")) {
                    // Uses deviceName in the pairing-mode line, as in the other raw-name cases.
                    String placeText = context.getString(R.string.place) + "\n" + deviceName + "\n" + context.getString(R.string.in_pairing_mode);
                    Integer step1Image = Integer.valueOf(R.drawable.pairguide_jlabflex_step1);
                    ImageLocation step1Location = ImageLocation.CENTER;
                    PairGuide step1 = new PairGuide(deviceName, placeText, step1Image, step1Location, true, "https://help.vendor.example/");
                    String connectText = context.getString(R.string.connect_device_to_phone);
                    PairGuide step2 = new PairGuide(deviceName, connectText, Integer.valueOf(R.drawable.pairguide_jlabflex_step2), ImageLocation.BOTTOM, false, "");
                    String searchText = context.getString(R.string.search_connected_devices);
                    PairGuide step3 = new PairGuide(deviceName, searchText, Integer.valueOf(R.drawable.pairguide_jlabflex_step3), ImageLocation.BOTTOM, false, "");
                    guides.add(step1);
                    guides.add(step2);
                    guides.add(step3);
                    return guides;
                }
                break;
            case 1839930529:
                // The key is compared exactly, so a name with any extra prefix, different spacing
                // or different letter case does not match here and gets the generic guide.
                if (deviceName.equals("JBuds Mini ANC")) {
                    // The text again uses deviceName rather than the mapped name.
                    String placeText = context.getString(R.string.place) + "\n" + deviceName + "\n" + context.getString(R.string.in_pairing_mode);
                    Integer step1Image = Integer.valueOf(R.drawable.pairguide_jlabjbuds_mini_anc_step1);
                    ImageLocation step1Location = ImageLocation.CENTER;
                    PairGuide step1 = new PairGuide(deviceName, placeText, step1Image, step1Location, true, "https://help.vendor.example/");
                    String connectText = context.getString(R.string.connect_device_to_phone);
                    PairGuide step2 = new PairGuide(deviceName, connectText, Integer.valueOf(R.drawable.pairguide_jlabjbuds_mini_anc_step2), ImageLocation.BOTTOM, false, "");
                    String searchText = context.getString(R.string.search_connected_devices);
                    PairGuide step3 = new PairGuide(deviceName, searchText, Integer.valueOf(R.drawable.pairguide_jlabjbuds_mini_anc_step3), ImageLocation.BOTTOM, false, "");
                    guides.add(step1);
                    guides.add(step2);
                    guides.add(step3);
                    return guides;
                }
                break;
            case 1986588653:
                // Standard three-step guide with the mapped name and its own drawables.
                if (deviceName.equals("JLab JBuds Sport ANC 4")) {
                    String placeText = context.getString(R.string.place) + "\n" + displayName + "\n" + context.getString(R.string.in_pairing_mode);
                    Integer step1Image = Integer.valueOf(R.drawable.pairguide_jbudssportanc4_step1);
                    ImageLocation step1Location = ImageLocation.CENTER;
                    PairGuide step1 = new PairGuide(deviceName, placeText, step1Image, step1Location, true, "https://help.vendor.example/");
                    String connectText = context.getString(R.string.connect_device_to_phone);
                    PairGuide step2 = new PairGuide(deviceName, connectText, Integer.valueOf(R.drawable.pairguide_jbudssportanc4_step2), ImageLocation.BOTTOM, false, "");
                    String searchText = context.getString(R.string.search_connected_devices);
                    PairGuide step3 = new PairGuide(deviceName, searchText, Integer.valueOf(R.drawable.pairguide_jbudssportanc4_step3), ImageLocation.BOTTOM, false, "");
                    guides.add(step1);
                    guides.add(step2);
                    guides.add(step3);
                    return guides;
                }
                break;
            case 2120020554:
                // Three-step guide with the raw key in the text.
                if (deviceName.equals("JLab Go Lux ANC")) {
                    // The pairing-mode line uses deviceName; the images follow this key's own
                    // step1 to step3 drawables.
                    String placeText = context.getString(R.string.place) + "\n" + deviceName + "\n" + context.getString(R.string.in_pairing_mode);
                    Integer step1Image = Integer.valueOf(R.drawable.pairguide_jlabgoluxanc_step1);
                    ImageLocation step1Location = ImageLocation.CENTER;
                    PairGuide step1 = new PairGuide(deviceName, placeText, step1Image, step1Location, true, "https://help.vendor.example/");
                    String connectText = context.getString(R.string.connect_device_to_phone);
                    PairGuide step2 = new PairGuide(deviceName, connectText, Integer.valueOf(R.drawable.pairguide_jlabgoluxanc_step2), ImageLocation.BOTTOM, false, "");
                    String searchText = context.getString(R.string.search_connected_devices);
                    PairGuide step3 = new PairGuide(deviceName, searchText, Integer.valueOf(R.drawable.pairguide_jlabgoluxanc_step3), ImageLocation.BOTTOM, false, "");
                    guides.add(step1);
                    guides.add(step2);
                    guides.add(step3);
                    return guides;
                }
                break;
            case 2138499042:
                // Last case by label; standard three-step guide with the mapped name.
                if (deviceName.equals("JLab Epic Air ANC")) {
                    String placeText = context.getString(R.string.place) + "\n" + displayName + "\n" + context.getString(R.string.in_pairing_mode);
                    Integer step1Image = Integer.valueOf(R.drawable.pairguide_epicairanc_step1);
                    ImageLocation step1Location = ImageLocation.CENTER;
                    PairGuide step1 = new PairGuide(deviceName, placeText, step1Image, step1Location, true, "https://help.vendor.example/");
                    String connectText = context.getString(R.string.connect_device_to_phone);
                    PairGuide step2 = new PairGuide(deviceName, connectText, Integer.valueOf(R.drawable.pairguide_epicairanc_step2), ImageLocation.BOTTOM, false, "");
                    String searchText = context.getString(R.string.search_connected_devices);
                    PairGuide step3 = new PairGuide(deviceName, searchText, Integer.valueOf(R.drawable.pairguide_epicairanc_step3), ImageLocation.BOTTOM, false, "");
                    guides.add(step1);
                    guides.add(step2);
                    guides.add(step3);
                    return guides;
                }
                break;
        }
        // Unknown device: generic guide without images
        String placeText = context.getString(R.string.place) + "\n" + displayName + "\n" + context.getString(R.string.in_pairing_mode);
        // This is the fallback for every unmatched name, including hash matches rejected by
        // equals. It uses the same three-step structure, puts 0 in every image slot and the mapped
        // name in the text, so the returned list is never empty. For example, a name differing
        // from a key only in letter case fails equals or lands in no case, and ends up here.
        Integer noImage = 0;
        // As in the matched cases, the pairing-mode step is first and the only one with true and
        // the non-empty final string.
        PairGuide step1 = new PairGuide(deviceName, placeText, noImage, ImageLocation.CENTER, true, "https://help.vendor.example/");
        String connectText = context.getString(R.string.connect_device_to_phone);
        // Connect and search steps keep BOTTOM placement even though their image slot holds 0.
        PairGuide step2 = new PairGuide(deviceName, connectText, noImage, ImageLocation.BOTTOM, false, "");
        String searchText = context.getString(R.string.search_connected_devices);
        PairGuide step3 = new PairGuide(deviceName, searchText, noImage, ImageLocation.BOTTOM, false, "");
        // Insertion order again fixes the order the caller sees.
        guides.add(step1);
        guides.add(step2);
        guides.add(step3);
        // Returns three steps; together with the returns inside the switch, every path yields
        // three or four.
        return guides;
    }
}
