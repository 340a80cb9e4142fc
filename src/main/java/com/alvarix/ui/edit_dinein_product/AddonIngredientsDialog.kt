/*
 * Shows a bottom sheet that loads a dine-in product's addons and ingredients from the shared view
 * model, shows them under two tabs, and on confirm turns them into the order item's addon and
 * ingredient lists. On first composition, two effects start the addon and ingredient requests and
 * raise flags. While a flag is up, each composition reads the matching LiveData status and, on
 * success, copies the data into remembered state lists and lowers the flag. The shimmer
 * placeholder gives way to the content only once the ingredient request succeeds or fails. Confirm
 * runs validateAddonIngredients during composition, which either shows an error dialog and stops
 * or returns built lists that are written onto the order item before onDismiss reports it.
 */
package com.alvarix.ui.edit_dinein_product

import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import com.alvarix.R
import com.alvarix.base.BaseBottomSheetWithoutSpaceDialog
import com.alvarix.base.BaseViewModel
import com.alvarix.base.CurrencyFormat
import com.alvarix.base.MyApp
import com.alvarix.model.Addon
import com.alvarix.model.DineInMenus
import com.alvarix.model.OrderItem
import com.alvarix.model.OrderItemAddon
import com.alvarix.model.ProductAddon
import com.alvarix.model.ProductIngredient
import com.alvarix.ui.common_widget.AppThemeButton
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize24
import com.alvarix.ui.common_widget.ErrorDialog
import com.alvarix.ui.common_widget.MarginHorizontal
import com.alvarix.ui.common_widget.MarginVertical
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.menu_detail.MenuDetailShimmer
import com.alvarix.ui.theme.Black
import com.alvarix.ui.theme.Grey
import com.alvarix.ui.theme.MateBlack
import com.alvarix.ui.theme.OffWhite
import com.alvarix.ui.theme.PrimaryColor
import com.alvarix.ui.theme.Tranparent
import com.alvarix.ui.theme.Transparent_white
import com.alvarix.ui.theme.White
import com.alvarix.ui.theme.gilroyMediumBoldFont
import com.alvarix.ui.theme.gilroyNormalFont
import com.alvarix.ui.theme.gilroySemiFont
import com.alvarix.utils.CustomRipple
import com.alvarix.utils.format
import com.alvarix.utils.shimmerBackground
import com.google.gson.Gson
import com.alvarix.model.OrderItemIngredient
import com.alvarix.utils.ApiStatus as Status

/**
 * Mutates orderItem in place: the special instruction dialog and the confirm path both assign its
 * fields directly, so the caller's instance changes even before onDismiss hands it back. onDismiss
 * receives the edited item after a successful confirm, and null when the sheet is closed by the
 * close icon or a dismiss request. businessId and product.id are the only inputs to the two
 * requests.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun AddonIngredientBottomSheet(
    baseViewModel: BaseViewModel = hiltViewModel(),
    product: DineInMenus,
    orderItem: OrderItem,
    businessId: String,
    sheetState: SheetState = rememberModalBottomSheetState(),
    onDismiss: (OrderItem?) -> Unit = {},
    onDismissResult: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    var specialInstruction by remember { mutableStateOf("") }
    // Reassigned from the order item on every recomposition, so the shown instruction follows
    // orderItem.special_instruction; the dialog's update callback writes both values so they stay
    // equal.
    specialInstruction = orderItem.special_instruction.toNonNullString()
    var showSpecialInstDialog by remember { mutableStateOf(false) }
    var addonErrormessage by remember { mutableStateOf("") }
    var isAddonError by remember { mutableStateOf(false) }
    var isConfirmClicked by remember { mutableStateOf(false) }
    // True selects the Options tab (addons) and false the Ingredients tab; both headers and both
    // list blocks below read it.
    var isAddonSelected by remember { mutableStateOf(true) }
    // Cleared only by the ingredient result, success or error; the addon result never touches it,
    // so the content can appear before the addons arrive.
    var showLoader by remember { mutableStateOf(true) }
    // Gates reading of the addons LiveData. It is raised when the request starts and again on
    // every close path, and while it is raised the next composition re-reads the latest addon
    // result and refills listOfAddons.
    var callAddonsApi by remember { mutableStateOf(false) }
    var callIngredients by remember { mutableStateOf(false) }

    // Both start as null, so the when blocks below fall into else until a first value is posted.
    val addonsState = baseViewModel.getDineInAddons.observeAsState(null)
    val ingredientsState = baseViewModel.getDineInIngredients.observeAsState(null)

    // Snapshot state lists, so clearing or filling them recomposes the sheet; validation reads
    // addon selections and ingredient quantities from these same objects.
    val listOfAddons = remember {
        mutableStateListOf<ProductAddon>()
    }
    val listOfIngredients = remember {
        mutableStateListOf<ProductIngredient>()
    }
    // Keyed on Unit, so the addon request runs once per entry into composition; the flag is raised
    // after the call so the status check below starts watching for the result.
    LaunchedEffect(key1 = Unit, block = {
        baseViewModel.getDineInAddons(businessId,product.id.toString())

        callAddonsApi = true
    })


    // Composed only while the flag is set; Update closes the dialog and writes the new text to
    // both the order item and the local mirror.
    if (showSpecialInstDialog) {
        SpecialInstructionsDialog(
            message = stringResource(R.string.enter_special_instructions),
            title = stringResource(R.string.special_instructions),
            instructions = orderItem.special_instruction.toNonNullString(),
            onDismiss = {
                showSpecialInstDialog = false
            },
            onRemove = { instr->
                showSpecialInstDialog = false
                orderItem.special_instruction = instr
                specialInstruction = instr
            }

        )
    }

    // Validation is composable because it can emit an ErrorDialog, so it runs as part of
    // composition while this flag stays true. The callback resets the flag at once on success, but
    // on failure only when the user closes the error dialog, so that dialog stays visible until
    // then.
    if (isConfirmClicked) {
        listOfAddons.validateAddonIngredients(listOfIngredients, { addons, ingredients ->
            isConfirmClicked = false
            // Null lists mean the error dialog was closed, and the order item is left unchanged in
            // that case.
            if (addons != null && ingredients != null) {
                orderItem.order_item_ingredients = ingredients
                // Existing addons are replaced rather than merged, so the result holds only what
                // this confirm produced.
                orderItem.order_item_addons = arrayListOf()
                // Builds a flat list in which each selected addon group entry is followed by one
                // entry per chosen child. For example, a group with children A (quantity 2) and B
                // (quantity 1) adds three entries: the group, then A and B with their own name,
                // price, quantity and id.
                addons.forEachIndexed { index1, it1f ->
                    orderItem.order_item_addons!!.add(it1f)
                    // The !! holds because validation builds each returned addon with a non-null
                    // Addon and its own children list, holding only children whose quantity is
                    // above zero.
                    addons[index1].addon!!.children!!.forEachIndexed { index2, addonF ->
                        var addon =
                            OrderItemAddon()


                        addon.addon_name =
                            addons[index1].addon!!.children!![index2].name
                        addon.price = addons[index1].addon!!.children!![index2].price
                        addon.quantity =
                            addons[index1].addon!!.children!![index2].quantity
                        addon.addon_id = addons[index1].addon!!.children!![index2].id

                        // Child entries take their updater id from the order item, while the group
                        // entry gets "2" from validation.
                        addon.updater_id = orderItem.updater_id
                        orderItem.order_item_addons!!.add(addon)

                    }

                }
                // Clearing the lists and raising callAddonsApi mirrors the dismiss paths, so the
                // next composition refills addons from the last result.
                listOfAddons.clear()
                listOfIngredients.clear()
                callAddonsApi = true
                onDismiss(orderItem)

            }

        })
    }


    if (isAddonError)
        ErrorDialog(Modifier, addonErrormessage, false) {
            isAddonError = false
        }


    // Checked on every composition while the flag is up. LOADING and null leave the flag raised,
    // so a later status change, which recomposes through observeAsState, is still picked up.
    if (callAddonsApi) {
        when (addonsState.value?.status) {
            Status.LOADING -> {}
            Status.SUCCESS -> {
                listOfAddons.clear()
                // Null data becomes an empty list, so an empty success still lowers the flag and
                // shows no addon list.
                listOfAddons.addAll(
                    addonsState.value!!.data ?: arrayListOf()
                )
                callAddonsApi = false

            }

            // On error the list keeps its previous contents and no message is shown; only the flag
            // drops.
            Status.ERROR -> {
                callAddonsApi = false
            }

            else -> {}
        }
    }


    // Started independently of the addon request, so the two calls can finish in either order.
    LaunchedEffect(
        key1 = Unit,
        block = {

            baseViewModel.getDineInIngredients(businessId,product.id.toString(),)
            callIngredients = true
        })

    if (callIngredients) {
        when (ingredientsState.value?.status) {
            Status.LOADING -> {}
            Status.SUCCESS -> {
                listOfIngredients.clear()
                listOfIngredients.addAll(
                    ingredientsState.value!!.data ?: arrayListOf()
                )
                callIngredients = false
                // This is where the shimmer gives way to the sheet content.
                showLoader = false
            }

            Status.ERROR -> {
                showLoader = false
                callIngredients = false
            }

            else -> {}
        }
    }


    // Every exit path clears both lists and re-arms the addon flag before notifying the caller.
    // The request path reports null through onDismiss, while the result path calls onDismissResult
    // with no item.
    BaseBottomSheetWithoutSpaceDialog(onDismissRequest = {
        listOfAddons.clear()
        listOfIngredients.clear()
        callAddonsApi = true
        onDismiss(null)
    }, onDismissResult = {
        listOfAddons.clear()
        listOfIngredients.clear()
        callAddonsApi = true
        onDismissResult()
    }) {
        // Stays up until the ingredient request settles, whatever state the addon request is in.
        if (showLoader) {
            MenuDetailShimmer()
        } else {

            Column(
                modifier = modifier
                    .fillMaxWidth()
                    .background(
                        White, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
                    ),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    modifier = modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 3.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "",
                        modifier = modifier
                            .weight(1f, false)
                            .basicMarquee()
                            .shimmerBackground(showShimmer = showLoader)
                            .background(Tranparent, RoundedCornerShape(18.dp))
                            .padding(horizontal = 8.dp, vertical = 2.dp),
                        fontSize = 12.sp,
                        color = White,
                        fontWeight = FontWeight(400),
                        fontFamily = gilroyNormalFont,
                        textAlign = TextAlign.Center,
                        maxLines = 1
                    )
                    MarginHorizontal(5)
                    Icon(
                        painterResource(id = R.drawable.ic_close),
                        contentDescription = "close Image",
                        modifier = modifier
                            .clickable(interactionSource = null, indication = null) {
                                // Same cleanup as a dismiss request, then onDismiss(null) tells
                                // the caller nothing was confirmed.
                                listOfAddons.clear()
                                listOfIngredients.clear()
                                callAddonsApi = true
                                onDismiss(null)
                            }
                            .background(
                                if (product.image_url.toNonNullString() != "") Transparent_white else Grey,
                                RoundedCornerShape(20.dp)
                            )
                            .size(25.dp, 25.dp)
                            .padding(6.dp),
                        tint = White
                    )

                }

                // Tab headers: tapping a label flips isAddonSelected, which recolours both labels
                // and underlines and decides which list renders below.
                Row {
                    // Max intrinsic width makes the underline as wide as the label above it.
                    Column(modifier = modifier.width(IntrinsicSize.Max)) {
                        ///Options
                        Text(
                            text = "Options", fontSize = 18.sp, fontWeight = FontWeight.SemiBold, color =
                            if (isAddonSelected) {
                                MateBlack
                            } else Grey,
                            fontFamily = gilroySemiFont,
                            textAlign = TextAlign.Start,
                            modifier = modifier
                                .padding(horizontal = 4.dp, vertical = 2.dp)
                                .clickable { isAddonSelected = true }
                        )
                        HorizontalDivider(
                            modifier = modifier
                                .padding(top = 5.dp)
                                .height(10.dp),
                            thickness = 5.dp,
                            color = if (isAddonSelected) MateBlack else Grey
                        )
                    }

                    Column(modifier = modifier.width(IntrinsicSize.Max)) {
                        //Ingreditents
                        Text(
                            text = "Ingredients",
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = if (!isAddonSelected) {
                                MateBlack
                            } else Grey

                            ,
                            fontFamily = gilroySemiFont,
                            textAlign = TextAlign.Start,
                            modifier = modifier
                                .padding(horizontal = 4.dp, vertical = 2.dp)
                                .clickable { isAddonSelected = false }
                        )
                        HorizontalDivider(
                            modifier = modifier
                                .padding(top = 5.dp)
                                .height(10.dp),
                            thickness = 5.dp,
                            color = if (!isAddonSelected) MateBlack else Grey
                        )
                    }
                }
                Text(
                    text = product.name.toNonNullString(),
                    fontSize = 15.sp,
                    fontFamily = gilroySemiFont,
                    textAlign = TextAlign.Start,
                    color = MateBlack,
                    modifier = modifier.padding(vertical = 8.dp)
                )

                Row(modifier = modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp)) {
                    Icon(
                        painterResource(id = R.drawable.ic_minus),
                        contentDescription = "close Image",
                        modifier = modifier
                            .clickable(interactionSource = null, indication = null) {}
                            .background(
                                if (product.image_url.toNonNullString() != "") Transparent_white else Grey,
                                RoundedCornerShape(20.dp)
                            )
                            .size(25.dp, 25.dp)
                            .padding(6.dp),
                        tint = White
                    )
                    Spacer(modifier = modifier.width(5.dp))
                    Text(
                        text = "1", fontSize = 18.sp, color =

                        Black,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                        modifier = modifier
                            .background(Grey, RoundedCornerShape(2.dp))
                            .size(25.dp, 25.dp)

                    )
                    Spacer(modifier = modifier.width(5.dp))
                    Icon(
                        painterResource(id = R.drawable.ic_plus),
                        contentDescription = "close Image",
                        modifier = modifier
                            .clickable(interactionSource = null, indication = null) {}
                            .background(
                                if (product.image_url.toNonNullString() != "") Transparent_white else Grey,
                                RoundedCornerShape(20.dp)
                            )
                            .size(25.dp, 25.dp)
                            .padding(6.dp),
                        tint = White
                    )
                }

                // Shows product.price formatted and joined with the app's currency symbol; addon
                // and ingredient prices are not added to it here.
                Text(
                    text = CurrencyFormat.join(CurrencyFormat.symbol(MyApp.Companion), product.price.format()),
                    fontSize = 15.sp,
                    fontFamily = gilroySemiFont,
                    modifier = modifier.padding(vertical = 8.dp),
                    color =

                    MateBlack

                )

                // Shown only when the mirrored instruction is non-empty, and animated when it
                // switches between empty and set.
                AnimatedVisibility(visible = specialInstruction.toNonNullString() != "") {
                    Text(text = specialInstruction, modifier = modifier)
                }

                // The label switches from add to update once the order item already carries an
                // instruction.
                Text(
                    text = if (orderItem.special_instruction.toNonNullString() == "")
                        stringResource(id = R.string.add_special_instructions) else
                        stringResource(id = R.string.update_special_instructions),
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center,
                    color = White,
                    modifier = modifier
                        .padding(horizontal = 20.dp, vertical = 8.dp)
                        .background(Black, RoundedCornerShape(0.dp))
                        .padding(horizontal = 10.dp)
                        .clickable { showSpecialInstDialog = true }
                )

                // Ingredient names in a two-column grid, shown only on the Ingredients tab and
                // only when the list has entries; the weight lets the grid take the column's
                // remaining height.
                if (listOfIngredients.isNotEmpty() && !isAddonSelected) {
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        modifier = modifier
                            .weight(1f)
                            .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp)
                    ) {
                        items(listOfIngredients.size) { index ->
                            Text(
                                text = listOfIngredients[index].ingredient_name.toNonNullString(),
                                modifier = modifier
                            )
                        }
                    }
                }

                // Addon names in a single column, shown only on the Options tab when addons were
                // loaded; it takes the remaining height in the same way.
                if (listOfAddons.isNotEmpty() && isAddonSelected) {
                    LazyColumn(
                        modifier = modifier
                            .weight(1f)
                            .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp)
                    ) {
                        items(listOfAddons.size) { index ->
                            Text(
                                text = listOfAddons[index].addon?.name.toNonNullString(),
                                modifier = modifier
                            )
                        }
                    }
                }

                // Only raises the flag. Validation and the order item update run in the block near
                // the top on the next composition.
                AppThemeButton(
                    onClick = { isConfirmClicked = true },
                    text = "Confirm",
                    modifier = modifier.padding(20.dp),
                    contentPadding = PaddingValues(horizontal = 24.dp, vertical = 15.dp),
                    fontSize = 16.sp,
                    fontWeight = FontWeight(600)
                )

            }
        }
    }

}

///Special Instructions
@Composable
fun SpecialInstructionsDialog(
    modifier: Modifier = Modifier,
    message: String,
    title: String,
    instructions: String,
    onDismiss: () -> Unit,
    onRemove: (String)->Unit,
) {
    // Holds the field text that Update passes back through onRemove.
    var specialInst by remember { mutableStateOf("") }
    specialInst = instructions
    var isError by remember { mutableStateOf(false) }
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = modifier
                .fillMaxWidth()
                .background(White, shape = RoundedCornerShape(16.dp))
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            CommonTextViewSize24(
                modifier.padding(horizontal = 16.dp), text = title, fontSize = 20.sp,
                fontWeight = FontWeight(700), color = PrimaryColor,
                textAlign = TextAlign.Center, fontFamily = gilroyNormalFont
            )

            CommonTextViewSize14(
                modifier.padding(top = 12.dp, bottom = 30.dp), text = message,
                fontWeight = FontWeight(600), fontFamily = gilroyNormalFont, textAlign = TextAlign.Center
            )


            // Single-line entry; each keystroke replaces specialInst.
            TextField(
                value = specialInst,
                onValueChange = { specialInst = it },
                modifier = modifier
                    .fillMaxWidth()
                    .background(OffWhite, shape = RoundedCornerShape(40.dp)),
                textStyle = TextStyle(
                    fontSize = 14.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = gilroyMediumBoldFont
                ),
                placeholder = {
                    Text(
                        text = stringResource(R.string.enter_special_instructions),
                        modifier = modifier
                    )
                },
                isError = isError,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                singleLine = true,
                shape = RoundedCornerShape(40.dp),
                colors = TextFieldDefaults.colors(
                    focusedIndicatorColor = PrimaryColor,
                    unfocusedIndicatorColor = OffWhite
                )
            )

            MarginVertical(10)

            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // CustomRipple is provided only for the Cancel button's indication.
                CompositionLocalProvider(LocalRippleConfiguration provides CustomRipple()) {
                    IconButton(onClick = { onDismiss() }) {
                        Text(text = "Cancel")
                    }
                }

                MarginHorizontal(15)

                // Passes the current field text, empty text included, to onRemove; closing the
                // dialog is left to the caller.
                AppThemeButton(onClick = {


                        onRemove(specialInst)

                }, text = "Update", contentPadding = PaddingValues(horizontal = 20.dp, vertical = 10.dp))

            }
        }
    }
}

/**
 * Returns false at the first addon whose selection is out of range, after composing an error
 * dialog for it; later addons are not checked and no lists are produced. Otherwise it passes the
 * built addon and ingredient lists to onDismiss and then returns true.
 */
@Composable
private fun List<ProductAddon>.validateAddonIngredients(
    listOfIngredients: List<ProductIngredient>,
    onDismiss: (ArrayList<OrderItemAddon>?, ArrayList<OrderItemIngredient>?) -> Unit
): Boolean {
    val listOrderAddon = arrayListOf<OrderItemAddon>()
    var listAddonChildren = arrayListOf<Addon>()

    this.forEach {
        // An addon is checked when it has a selection or a required minimum. An optional addon
        // with nothing picked (selected 0, min 0) is skipped entirely and does not appear in the
        // result.
        if (it.selectedQuantity != 0 || it.min_quantity != 0) {
            // The range is inclusive at both ends. For example, with min 1 and max 3, a selection
            // of 1 to 3 passes, while 0 or 4 fails.
            if (it.selectedQuantity < it.min_quantity || it.selectedQuantity > it.max_quantity) {
                val addonName =
                    if (it.addon != null) "Please select " + it.addon!!.name else "Please select addon"
                ErrorDialog(
                    Modifier,
                    "Addon required" + "\n" + addonName,
                    false
                ) {
                    // This is the only path that reports nulls; it fires when the user closes the
                    // error dialog.
                    onDismiss(null, null)
                }
                return false

            } else {

                // Created with its own empty children list, so the filtered children below have
                // somewhere to go and the caller can read them with !!.
                val orderedAddon = OrderItemAddon(addon = Addon(children = arrayListOf()))
                // The !! requires every addon that passes the range check to have its addon object
                // set.
                orderedAddon.addon_id = it.addon!!.id
                orderedAddon.addon_name = it.addon!!.name
                // The group entry is priced at selected_price with a fixed quantity of 1, so its
                // total equals that price whatever selectedQuantity was; for example,
                // selected_price 2.5 gives a total of 2.5.
                orderedAddon.price = it.addon!!.selected_price
                orderedAddon.updater_id = "2"
                orderedAddon.quantity = 1
                // Only children with a positive quantity are carried over, and a missing children
                // list contributes nothing.
                orderedAddon.addon?.children?.addAll(it.addon!!.children?.filter { it.quantity > 0 } ?: listOf())
                listAddonChildren.addAll(it.addon!!.children?.filter { it.quantity > 0 } ?: listOf())
                val gson = Gson()
                Log.e("TAG", "validateAddonIngredients:$$ ${gson.toJson(orderedAddon.addon?.children)} ")
                orderedAddon.total = orderedAddon.price * orderedAddon.quantity

                listOrderAddon.add(orderedAddon)

            }
        }
    }
    // Ingredients are not validated: each one with a quantity above zero becomes an order
    // ingredient, and the others are dropped.
    val listOrderIngredient = arrayListOf<OrderItemIngredient>()
    listOfIngredients.forEach {
        if (it.quantity > 0) {
            val order_item_ingredient =
                OrderItemIngredient()
            order_item_ingredient.product_ingredient_id = it.id
            order_item_ingredient.updater_id = "2"
            order_item_ingredient.ingredient_id = it.ingredient_id
            order_item_ingredient.ingredient_name = it.ingredient_name
            order_item_ingredient.quantity = it.quantity
            // A removed ingredient is priced with price_without, and any other with price, with
            // the removed and added flags set to match. For example, quantity 2 at a price of 0.75
            // gives a total of 1.5.
            if (it.isAlreadyRemoved) {
                order_item_ingredient.removed = true
                order_item_ingredient.added = false
                order_item_ingredient.price = it.price_without
                order_item_ingredient.total = order_item_ingredient.price * order_item_ingredient.quantity
            } else {
                order_item_ingredient.removed = false
                order_item_ingredient.added = true
                order_item_ingredient.price = it.price
                order_item_ingredient.total = order_item_ingredient.price * order_item_ingredient.quantity
            }
            listOrderIngredient.add(order_item_ingredient)
        }
    }
    Log.e("TAG", "validateAddonIngredients: ${listOrderAddon.map { it.addon?.children }}" )
    // The callback runs during this composition, before the function returns true.
    onDismiss(listOrderAddon, listOrderIngredient)
    return true

}
