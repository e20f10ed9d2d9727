package account;

/**
 * The device's ROM version from ro.vivo.rom.version ("rom_2.5" gives 2.5); 0 when the property is
 * absent or not a number.
 */
public final class RomVersion {
    private RomVersion() {
    }

    public static float getRomVersion() {
        String value = RegionInfo.getSystemProperty("ro.vivo.rom.version", "");
        int start = 0;
        while (start < value.length() && !Character.isDigit(value.charAt(start))) {
            start++;
        }
        try {
            return Float.parseFloat(value.substring(start));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
