package app.ui;

public class BuildConfig {

    public enum Environment2 {
        production_otp_wifi_block_enabled,
        production_otp_wifi_block_disabled,
        production_store,
        staging_wifi_block_enabled,
        staging_wifi_block_disabled,
        pre_production_wifi_block_enabled,
        pre_production_wifi_block_disabled
    }
}
