-- Sample phone data for the PhoneProvider stand-in (stubs/host/providers/PhoneProvider.java): five contacts
-- with their data rows and a call log. One statement per ';' at a line end. Call dates are relative to now.
INSERT INTO contacts (_id, display_name, phonetic_name, photo_uri, starred) VALUES
    (1, '山田 太郎', 'やまだ たろう', NULL, 1),
    (2, '佐藤 花子', 'さとう はなこ', NULL, 1),
    (3, '鈴木 一郎', 'すずき いちろう', NULL, 0),
    (4, 'Alice Smith', NULL, NULL, 1),
    (5, '田中 美咲', 'たなか みさき', NULL, 0);

-- Phone rows: data1 number, data2 type (1 home, 2 mobile, 3 work).
INSERT INTO data (contact_id, mimetype, data1, data2) VALUES
    (1, 'vnd.android.cursor.item/phone_v2', '090-1234-5678', 2),
    (1, 'vnd.android.cursor.item/phone_v2', '03-1234-5678', 1),
    (2, 'vnd.android.cursor.item/phone_v2', '080-2345-6789', 2),
    (3, 'vnd.android.cursor.item/phone_v2', '03-9876-5432', 3),
    (4, 'vnd.android.cursor.item/phone_v2', '090 8765 4321', 2),
    (5, 'vnd.android.cursor.item/phone_v2', '070-1111-2222', 2);

-- The other kinds, for contact 1: email (data2 1 home), postal address (data2 2 work), nickname, note,
-- organization (company in data1, title in data4), IM (data5 5 Google Talk), website, SIP address.
INSERT INTO data (contact_id, mimetype, data1, data2, data4, data5) VALUES
    (1, 'vnd.android.cursor.item/email_v2', 'taro.yamada@example.com', 1, NULL, NULL),
    (1, 'vnd.android.cursor.item/postal-address_v2', '東京都千代田区丸の内1-1-1', 2, NULL, NULL),
    (1, 'vnd.android.cursor.item/nickname', 'タロー', NULL, NULL, NULL),
    (1, 'vnd.android.cursor.item/note', '大学の同期', NULL, NULL, NULL),
    (1, 'vnd.android.cursor.item/organization', '株式会社サンプル', NULL, '営業部長', NULL),
    (1, 'vnd.android.cursor.item/im', 'taro.yamada', NULL, NULL, 5),
    (1, 'vnd.android.cursor.item/website', 'https://example.com/taro', NULL, NULL, NULL),
    (1, 'vnd.android.cursor.item/sip_address', 'taro@sip.example.com', NULL, NULL, NULL);

-- Calls: type 1 incoming, 2 outgoing, 3 missed; date in milliseconds; numbers dialled with the app's
-- prefix 0037 in front. Today's calls are at most 10 minutes old.
INSERT INTO calls (number, date, duration, type, name, numbertype, photo_uri, photo_id, subscription_id) VALUES
    ('09012345678', CAST(strftime('%s','now') AS INTEGER)*1000 - 60000, 125, 1, '山田 太郎', 2, NULL, 0, '1'),
    ('003709012345678', CAST(strftime('%s','now') AS INTEGER)*1000 - 300000, 48, 2, '山田 太郎', 2, NULL, 0, '1'),
    ('08023456789', CAST(strftime('%s','now') AS INTEGER)*1000 - 600000, 0, 3, '佐藤 花子', 2, NULL, 0, '1'),
    ('0312345678', CAST(strftime('%s','now') AS INTEGER)*1000 - 86400000, 0, 3, '山田 太郎', 1, NULL, 0, '1'),
    ('00370398765432', CAST(strftime('%s','now') AS INTEGER)*1000 - 86400000 - 3600000, 310, 2, '鈴木 一郎', 3, NULL, 0, '1'),
    ('08023456789', CAST(strftime('%s','now') AS INTEGER)*1000 - 86400000 - 7200000, 0, 3, '佐藤 花子', 2, NULL, 0, '1'),
    ('0120123456', CAST(strftime('%s','now') AS INTEGER)*1000 - 3*86400000, 0, 3, NULL, 0, NULL, 0, '1'),
    ('09087654321', CAST(strftime('%s','now') AS INTEGER)*1000 - 5*86400000, 62, 1, 'Alice Smith', 2, NULL, 0, '1'),
    ('117', CAST(strftime('%s','now') AS INTEGER)*1000 - 8*86400000, 15, 2, NULL, 0, NULL, 0, '1');
