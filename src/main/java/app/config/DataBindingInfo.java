package app.config;

import androidx.databinding.BindingBuildInfo;

// @formatter:off

@BindingBuildInfo
public class DataBindingInfo {
}
// @formatter:on
