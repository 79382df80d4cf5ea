/*
 * Wraps content in the default Material 3 theme, with no custom colors or type.
 */
package de.pelronia.shap_planner.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun ShapPlannerTheme(content: @Composable () -> Unit) = MaterialTheme(content = content)
