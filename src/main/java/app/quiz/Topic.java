/*
 * Holds the fixed set of word topics, each with its title in 31 languages packed into one
 * bar-separated string. The constructor splits that string once into names, and each getter
 * returns one field by a fixed index, so the getters' indexes and the field order of the strings
 * must agree. AppUtils.getTopicIndex finds a constant by matching its name without regard to case,
 * and AppUtils.getTopicTitle picks a getter by language code. getKey gives the lower-case constant
 * name.
 */
package app.quiz;

/**
 * The word topics. Each constant's name is the topic column of words.txt; its names are given in
 * the language order en ar bn cns cnt cs da nl fi fr de gr he hi hu id it ja ko ms nb po pt ro ru es
 * sv th tr uk vi.
 */
public enum Topic {
    /**
     * Field 0 is English, and the other fields follow the class comment's order. Animals has 31
     * fields, which is what the getters up to index 30 expect.
     */
    Animals("Animals|الحيوانات|প্রাণী|动物|動物|Zvířata|Dyr|Dieren|Eläimet|Animaux|Tiere|Ζώα|בעלי חיים|जानवर|Állatok|Hewan|Animali|どうぶつ|동물|Haiwan|Dyr|Zwierzęta|Animais|Animale|Животные|Animales|Djur|สัตว์|Hayvanlar|Тварини|Động vật"),
    Fruits("Fruits|الفواكه|ফল|水果|水果|Ovoce|Frugt|Fruit|Hedelmät|Fruits|Obst|Φρούτα|פירות|फल|Gyümölcsök|Buah-buahan|Frutta|くだもの|과일|Buah-buahan|Frukt|Owoce|Frutas|Fructe|Фрукты|Frutas|Frukter|ผลไม้|Meyveler|Фрукти|Trái cây"),
    Vegetables("Vegetables|الخضروات|সবজি|蔬菜|蔬菜|Zelenina|Grøntsager|Groenten|Vihannekset|Légumes|Gemüse|Λαχανικά|ירקות|सब्ज़ियाँ|Zöldségek|Sayuran|Verdure|やさい|채소|Sayur-sayuran|Grønnsaker|Warzywa|Legumes|Legume|Овощи|Verduras|Grönsaker|ผัก|Sebzeler|Овочі|Rau củ"),
    Colors("Colors|الألوان|রং|颜色|顏色|Barvy|Farver|Kleuren|Värit|Couleurs|Farben|Χρώματα|צבעים|रंग|Színek|Warna|Colori|いろ|색깔|Warna|Farger|Kolory|Cores|Culori|Цвета|Colores|Färger|สี|Renkler|Кольори|Màu sắc"),
    Body("Body|الجسم|শরীর|身体|身體|Tělo|Kroppen|Lichaam|Vartalo|Corps|Körper|Σώμα|גוף|शरीर|Test|Tubuh|Corpo|からだ|몸|Badan|Kroppen|Ciało|Corpo|Corpul|Тело|Cuerpo|Kroppen|ร่างกาย|Vücut|Тіло|Cơ thể"),
    Food("Food|الطعام|খাবার|食物|食物|Jídlo|Mad|Eten|Ruoka|Nourriture|Essen|Φαγητό|אוכל|भोजन|Ételek|Makanan|Cibo|たべもの|음식|Makanan|Mat|Jedzenie|Comida|Mâncare|Еда|Comida|Mat|อาหาร|Yiyecekler|Їжа|Thức ăn"),
    Family("Family|العائلة|পরিবার|家庭|家庭|Rodina|Familie|Familie|Perhe|Famille|Familie|Οικογένεια|משפחה|परिवार|Család|Keluarga|Famiglia|かぞく|가족|Keluarga|Familie|Rodzina|Família|Familie|Семья|Familia|Familj|ครอบครัว|Aile|Родина|Gia đình"),
    Clothes("Clothes|الملابس|পোশাক|衣服|衣服|Oblečení|Tøj|Kleding|Vaatteet|Vêtements|Kleidung|Ρούχα|בגדים|कपड़े|Ruhák|Pakaian|Vestiti|ふく|옷|Pakaian|Klær|Ubrania|Roupas|Haine|Одежда|Ropa|Kläder|เสื้อผ้า|Giysiler|Одяг|Quần áo"),
    Vehicles("Vehicles|المركبات|যানবাহন|交通工具|交通工具|Dopravní prostředky|Køretøjer|Voertuigen|Kulkuneuvot|Véhicules|Fahrzeuge|Οχήματα|כלי רכב|वाहन|Járművek|Kendaraan|Veicoli|のりもの|탈것|Kenderaan|Kjøretøy|Pojazdy|Veículos|Vehicule|Транспорт|Vehículos|Fordon|ยานพาหนะ|Taşıtlar|Транспорт|Phương tiện"),
    School("School|المدرسة|বিদ্যালয়|学校|學校|Škola|Skole|School|Koulu|École|Schule|Σχολείο|בית ספר|विद्यालय|Iskola|Sekolah|Scuola|がっこう|학교|Sekolah|Skole|Szkoła|Escola|Școală|Школа|Escuela|Skola|โรงเรียน|Okul|Школа|Trường học"),
    Nature("Nature|الطبيعة|প্রকৃতি|自然|自然|Příroda|Natur|Natuur|Luonto|Nature|Natur|Φύση|טבע|प्रकृति|Természet|Alam|Natura|しぜん|자연|Alam semula jadi|Natur|Przyroda|Natureza|Natură|Природа|Naturaleza|Natur|ธรรมชาติ|Doğa|Природа|Thiên nhiên"),
    Numbers("Numbers|الأرقام|সংখ্যা|数字|數字|Čísla|Tal|Getallen|Numerot|Nombres|Zahlen|Αριθμοί|מספרים|संख्याएँ|Számok|Angka|Numeri|かず|숫자|Nombor|Tall|Liczby|Números|Numere|Числа|Números|Siffror|ตัวเลข|Sayılar|Числа|Số đếm"),
    Landmarks("Landmarks|المعالم|দর্শনীয় স্থান|名胜古迹|名勝古蹟|Památky|Seværdigheder|Bezienswaardigheden|Nähtävyydet|Monuments|Sehenswürdigkeiten|Αξιοθέατα|אתרים מפורסמים|प्रसिद्ध स्थल|Látnivalók|Tempat terkenal|Monumenti|めいしょ|명소|Mercu tanda|Severdigheter|Zabytki|Monumentos|Obiective turistice|Достопримечательности|Monumentos|Sevärdheter|สถานที่สำคัญ|Simgeler|Пам'ятки|Danh lam thắng cảnh"),
    Flags("Flags|الأعلام|পতাকা|国旗|國旗|Vlajky|Flag|Vlaggen|Liput|Drapeaux|Flaggen|Σημαίες|דגלים|झंडे|Zászlók|Bendera|Bandiere|こっき|국기|Bendera|Flagg|Flagi|Bandeiras|Steaguri|Флаги|Banderas|Flaggor|ธง|Bayraklar|Прапори|Lá cờ"),
    /**
     * The constant name differs from its English title "Pairs of pictures". The topic column of
     * words.txt and the getTopicIndex lookup match the constant name (ignoring case), not the
     * title.
     */
    PairOfPictures("Pairs of pictures|أزواج الصور|ছবির জোড়া|图片配对|圖片配對|Dvojice obrázků|Billedpar|Plaatjesparen|Kuvaparit|Paires d'images|Bilderpaare|Ζευγάρια εικόνων|זוגות תמונות|चित्र जोड़े|Képpárok|Pasangan gambar|Coppie di immagini|えあわせ|그림 짝 맞추기|Pasangan gambar|Bildepar|Pary obrazków|Pares de imagens|Perechi de imagini|Пары картинок|Parejas de imágenes|Bildpar|จับคู่ภาพ|Resim çiftleri|Пари картинок|Cặp hình");

    /**
     * Filled once per constant by the constructor; the getters index into it and return its
     * strings as they are.
     */
    private final String[] names;

    /**
     * String.split takes a regex, so the bar must be escaped; an unescaped "|" matches the empty
     * string and would split between every character. Trailing empty fields are dropped, so a
     * string ending in "|" would come out one field short.
     */
    Topic(String names) {
        this.names = names.split("\\|");
    }

    // Lower-case, as the stores and the topic images and sounds name a topic.
    public String getKey() { return name().toLowerCase(); }

    /**
     * AppUtils.getTopicTitle reads these getters as Kotlin properties (t.english, t.arabic and so
     * on) and uses this one for any language code it does not list.
     */
    public String getEnglish() { return names[0]; }
    public String getArabic() { return names[1]; }
    public String getBengali() { return names[2]; }
    public String getChineseSimplified() { return names[3]; }
    public String getChineseTraditional() { return names[4]; }
    public String getCzech() { return names[5]; }
    public String getDanish() { return names[6]; }
    public String getDutch() { return names[7]; }
    public String getFinnish() { return names[8]; }
    public String getFrench() { return names[9]; }
    public String getGerman() { return names[10]; }
    public String getGreek() { return names[11]; }
    public String getHebrew() { return names[12]; }
    public String getHindi() { return names[13]; }
    public String getHungarian() { return names[14]; }
    public String getIndonesian() { return names[15]; }
    public String getItalian() { return names[16]; }
    /**
     * Example: Animals returns どうぶつ, the 18th field of its string. Here Japanese sits at index 17,
     * while in AppUtils.LANGS "ja" comes second, so the two orders are not interchangeable.
     */
    public String getJapanese() { return names[17]; }
    public String getKorean() { return names[18]; }
    public String getMalay() { return names[19]; }
    public String getNorwegian() { return names[20]; }
    public String getPolish() { return names[21]; }
    public String getPortuguese() { return names[22]; }
    public String getRomanian() { return names[23]; }
    public String getRussian() { return names[24]; }
    public String getSpanish() { return names[25]; }
    public String getSwedish() { return names[26]; }
    public String getThai() { return names[27]; }
    public String getTurkish() { return names[28]; }
    public String getUkrainian() { return names[29]; }
    /**
     * Index 30 is the last field; a name string with fewer than 31 fields makes this getter throw
     * ArrayIndexOutOfBoundsException.
     */
    public String getVietnamese() { return names[30]; }
}
