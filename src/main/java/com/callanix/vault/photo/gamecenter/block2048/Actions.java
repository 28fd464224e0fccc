/*
 * Names each user input and game event that Activity2048.actionEvent dispatches on. None and
 * ContinueButtonClick have no case there, so they do nothing.
 */
package com.callanix.vault.photo.gamecenter.block2048;

public enum Actions {
    None,
    SwipeLeft,
    SwipeRight,
    SwipeUp,
    SwipeDown,
    ResetButtonClick,
    ShowPauseDialog,
    ShowFieldTypeDialog,
    ShowThemeDialog,
    HomeButtonClick,
    ContinueButtonClick,
    Field4x4ButtonClick,
    Field5x5ButtonClick,
    Field6x6ButtonClick,
    Undo,
    ShowReviveDialog,
    ReviveButtonClick,
    Revive
}
