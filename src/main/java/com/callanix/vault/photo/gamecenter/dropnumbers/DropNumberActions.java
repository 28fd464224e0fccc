/*
 * Actions and events passed between input handling, the board and the game screen.
 */
package com.callanix.vault.photo.gamecenter.dropnumbers;

public enum DropNumberActions {
    None, //nothing to process
    TouchDown,
    /**
     * getTouchColumn maps a touch over the first to fifth column to these; other columns yield
     * None.
     */
    TouchDownColumn1,
    TouchDownColumn2,
    TouchDownColumn3,
    TouchDownColumn4,
    TouchDownColumn5,
    DropBlock,
    SwipeLeft,
    SwipeRight,
    SwipeUp,
    SwipeDown,
    MovingDown,
    ResetButtonClick,
    ShowPauseDialog,
    ShowFieldTypeDialog,
    ShowThemeDialog,
    HomeButtonClick,
    ContinueButtonClick,
    Field5x6ButtonClick,
    Undo, //back to previous step
    ShowReviveDialog,
    ReviveButtonClick,
    Revive,
}
