/*
 * Keeps one shared instance holding four boolean flags, named for warning, check and error images
 * and a progress bar, which callers read and set through plain getters and setters. All four start
 * false.
 */
package com.solvilia.workmedia.model.util;

public class NeoMobile {

    /**
     * Created when the class loads, so getInstance normally just returns this object.
     */
    private static NeoMobile ourInstance = new NeoMobile();
    /*******************************************************************************************************************/
    /** CONTROLADOR DE ICONES **/

    private boolean imgWarning;

    private boolean imgCheck;

    private boolean imgErro;

    private boolean barraProgresso;

    /**
     * Synchronized so concurrent callers get the same object; the null branch runs only if the
     * field has been cleared.
     */
    public static synchronized NeoMobile getInstance() {
        if(ourInstance == null)
            ourInstance = new NeoMobile();
        return ourInstance;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private NeoMobile() {
    }

    public boolean isImgWarning() {
        return imgWarning;
    }

    public void setImgWarning(boolean imgWarning) {
        this.imgWarning = imgWarning;
    }

    public boolean isImgCheck() {
        return imgCheck;
    }

    public void setImgCheck(boolean imgCheck) {
        this.imgCheck = imgCheck;
    }

    public boolean isImgErro() {
        return imgErro;
    }

    public void setImgErro(boolean imgErro) {
        this.imgErro = imgErro;
    }

    public boolean isBarraProgresso() {
        return barraProgresso;
    }

    public void setBarraProgresso(boolean barraProgresso) {
        this.barraProgresso = barraProgresso;
    }
}
