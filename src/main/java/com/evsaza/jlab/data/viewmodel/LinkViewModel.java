/*
 * Empty view model that adds no state or behaviour to BaseViewModel.
 */
package com.evsaza.jlab.data.viewmodel;

import cn.zennelia.base.base.BaseViewModel;

public final class LinkViewModel extends BaseViewModel {


}
