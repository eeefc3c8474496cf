package co.caldeto.photogallery.activity;

/**
 * Hidden photos screen; all behaviour comes from the main screen
 */
public class HiddenPhotosAlbumsActivity extends MainActivity {
}
