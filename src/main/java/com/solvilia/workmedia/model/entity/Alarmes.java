/*
 * An alarm record of one int code and eighteen strings that can travel between Android components
 * as a Parcelable. The two public constructors differ only in whether the last three strings,
 * nomeFiltro, filtro and ativado, are given; the shorter one leaves them null. writeToParcel and
 * the protected Parcel constructor must keep the same field order, since a Parcel holds values
 * without names and reads them back strictly in sequence. CREATOR is the hook the Android runtime
 * uses to rebuild instances from a Parcel.
 */
package com.solvilia.workmedia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Alarmes implements Parcelable {
    /**
     * cAlarm is the only numeric field and the only one written with writeInt, so it must be read
     * back with readInt at the same position.
     */
    private int cAlarm;
    private String NameAlarm;
    private String Relatorio;
    private String cHierarquia;
    private String Hierarquia;
    private String TipoHierarquia;
    private String Indicator;
    private String TypeIndicator;
    private String value;
    private String TypeValue;
    /**
     * The comparison and value strings come in yellow and red pairs, stored exactly as given with
     * no parsing or validation.
     */
    private String CompDesvYellow;
    private String valueDesvYellow;
    private String CompDesvRed;
    private String valueDesvRed;
    private String dataInicial;
    private String dataFinal;
    private String nomeFiltro;
    private String filtro;
    private String ativado;

    /**
     * Leaves every string null and cAlarm zero, so the object is filled through the setters.
     */
    public Alarmes() {

    }

    /**
     * Leaves nomeFiltro, filtro and ativado null. writeString accepts null and readString gives
     * null back, so such an object still survives a parcel round trip.
     */
    public Alarmes(int cAlarm, String NameAlarm, String Relatorio, String cHierarquia, String Hierarquia, String TipoHierarquia, String Indicator, String TypeIndicator,
                   String value, String TypeValue, String CompDesvYellow, String valueDesvYellow,
                   String CompDesvRed, String valueDesvRed, String dataInicial, String dataFinal) {
        this.cAlarm = cAlarm;
        this.NameAlarm = NameAlarm;
        this.Relatorio = Relatorio;
        this.cHierarquia = cHierarquia;
        this.Hierarquia = Hierarquia;
        this.TipoHierarquia = TipoHierarquia;
        this.Indicator = Indicator;
        this.TypeIndicator = TypeIndicator;
        this.value = value;
        this.TypeValue = TypeValue;
        this.CompDesvYellow = CompDesvYellow;
        this.valueDesvYellow = valueDesvYellow;
        this.CompDesvRed = CompDesvRed;
        this.valueDesvRed = valueDesvRed;
        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;
    }

    /**
     * Takes the same sixteen leading arguments in the same order, followed by the three
     * filter-related strings.
     */
    public Alarmes(int cAlarm, String NameAlarm, String Relatorio, String cHierarquia, String Hierarquia, String TipoHierarquia, String Indicator, String TypeIndicator,
                   String value, String TypeValue, String CompDesvYellow, String valueDesvYellow,
                   String CompDesvRed, String valueDesvRed, String dataInicial, String dataFinal, String nomeFiltro, String filtro, String ativado) {
        this.cAlarm = cAlarm;
        this.NameAlarm = NameAlarm;
        this.Relatorio = Relatorio;
        this.cHierarquia = cHierarquia;
        this.Hierarquia = Hierarquia;
        this.TipoHierarquia = TipoHierarquia;
        this.Indicator = Indicator;
        this.TypeIndicator = TypeIndicator;
        this.value = value;
        this.TypeValue = TypeValue;
        this.CompDesvYellow = CompDesvYellow;
        this.valueDesvYellow = valueDesvYellow;
        this.CompDesvRed = CompDesvRed;
        this.valueDesvRed = valueDesvRed;
        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;
        this.nomeFiltro = nomeFiltro;
        this.filtro = filtro;
        this.ativado = ativado;
    }

    public String getNomeFiltro() {
        return nomeFiltro;
    }

    public void setNomeFiltro(String nomeFiltro) {
        this.nomeFiltro = nomeFiltro;
    }

    public String getFiltro() {
        return filtro;
    }

    public void setFiltro(String filtro) {
        this.filtro = filtro;
    }

    public String getAtivado() {
        return ativado;
    }

    public void setAtivado(String ativado) {
        this.ativado = ativado;
    }

    /**
     * Returns the same static CREATOR instance and adds no behavior over reading the field
     * directly.
     */
    public static Creator<Alarmes> getCREATOR() {
        return CREATOR;
    }

    public String getRelatorio() {
        return Relatorio;
    }

    public void setRelatorio(String relatorio) {
        Relatorio = relatorio;
    }

    public String getHierarquia() {
        return Hierarquia;
    }

    public void setHierarquia(String hierarquia) {
        Hierarquia = hierarquia;
    }

    public int getcAlarm() {
        return cAlarm;
    }

    public void setcAlarm(int cAlarm) {
        this.cAlarm = cAlarm;
    }

    public String getNameAlarm() {
        return NameAlarm;
    }

    public void setNameAlarm(String name) {
        this.NameAlarm = name;
    }

    /**
     * An alias for getNameAlarm. Both pairs read and write the same NameAlarm field, so they can
     * be used interchangeably.
     */
    public String getName() {
        return NameAlarm;
    }

    public void setName(String name) {
        this.NameAlarm = name;
    }

    public String getIndicator() {
        return Indicator;
    }

    public void setIndicator(String indicator) {
        this.Indicator = indicator;
    }

    public String getTypeIndicator() {
        return TypeIndicator;
    }

    public void setTypeIndicator(String typeIndicator) {
        this.TypeIndicator = typeIndicator;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTypeValue() {
        return TypeValue;
    }

    public void setTypeValue(String typeValue) {
        this.TypeValue = typeValue;
    }

    public String getCompDesvYellow() {
        return CompDesvYellow;
    }

    public void setCompDesvYellow(String compDesvYellow) {
        this.CompDesvYellow = compDesvYellow;
    }

    public String getValueDesvYellow() {
        return valueDesvYellow;
    }

    public void setValueDesvYellow(String valueDesvYellow) {
        this.valueDesvYellow = valueDesvYellow;
    }

    public String getCompDesvRed() {
        return CompDesvRed;
    }

    public void setCompDesvRed(String compDesvRed) {
        this.CompDesvRed = compDesvRed;
    }

    public String getValueDesvRed() {
        return valueDesvRed;
    }

    public void setValueDesvRed(String valueDesvRed) {
        this.valueDesvRed = valueDesvRed;
    }

    public String getDataInicial() {
        return dataInicial;
    }

    public void setDataInicial(String dataInicial) {
        this.dataInicial = dataInicial;
    }

    public String getDataFinal() {
        return dataFinal;
    }

    public void setDataFinal(String dataFinal) {
        this.dataFinal = dataFinal;
    }

    /**
     * Returns only the alarm name, so anything that renders this object through toString shows
     * NameAlarm, and gets null when no name is set.
     */
    @Override
    public String toString() {
        return NameAlarm;
    }

    public String getTipoHierarquia() {
        return TipoHierarquia;
    }

    public void setTipoHierarquia(String tipoHierarquia) {
        this.TipoHierarquia = tipoHierarquia;
    }

    public String getcHierarquia() {
        return cHierarquia;
    }

    public void setcHierarquia(String cHierarquia) {
        this.cHierarquia = cHierarquia;
    }

    /**
     * Returns 0 because no field is a file descriptor that would need the CONTENTS_FILE_DESCRIPTOR
     * flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes cAlarm as an int first, then the eighteen strings in declaration order; flags is not
     * consulted. A new field has to go at the same position here and in the Parcel constructor, or
     * every later field is read into the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cAlarm);
        dest.writeString(this.NameAlarm);
        dest.writeString(this.Relatorio);
        dest.writeString(this.cHierarquia);
        dest.writeString(this.Hierarquia);
        dest.writeString(this.TipoHierarquia);
        dest.writeString(this.Indicator);
        dest.writeString(this.TypeIndicator);
        dest.writeString(this.value);
        dest.writeString(this.TypeValue);
        dest.writeString(this.CompDesvYellow);
        dest.writeString(this.valueDesvYellow);
        dest.writeString(this.CompDesvRed);
        dest.writeString(this.valueDesvRed);
        dest.writeString(this.dataInicial);
        dest.writeString(this.dataFinal);
        dest.writeString(this.nomeFiltro);
        dest.writeString(this.filtro);
        dest.writeString(this.ativado);
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them. For example, the second
     * readString returns Relatorio only because Relatorio was the second string written.
     */
    protected Alarmes(Parcel in) {
        this.cAlarm = in.readInt();
        this.NameAlarm = in.readString();
        this.Relatorio = in.readString();
        this.cHierarquia = in.readString();
        this.Hierarquia = in.readString();
        this.TipoHierarquia = in.readString();
        this.Indicator = in.readString();
        this.TypeIndicator = in.readString();
        this.value = in.readString();
        this.TypeValue = in.readString();
        this.CompDesvYellow = in.readString();
        this.valueDesvYellow = in.readString();
        this.CompDesvRed = in.readString();
        this.valueDesvRed = in.readString();
        this.dataInicial = in.readString();
        this.dataFinal = in.readString();
        this.nomeFiltro = in.readString();
        this.filtro = in.readString();
        this.ativado = in.readString();
    }

    /**
     * Android looks for a public static field named CREATOR on a Parcelable class.
     * createFromParcel delegates to the Parcel constructor, and newArray allocates an array whose
     * slots are all null.
     */
    public static final Parcelable.Creator<Alarmes> CREATOR = new Parcelable.Creator<Alarmes>() {
        @Override
        public Alarmes createFromParcel(Parcel source) {
            return new Alarmes(source);
        }

        @Override
        public Alarmes[] newArray(int size) {
            return new Alarmes[size];
        }
    };
}
