/*
 * Defines four protocol-buffer message types, and for each one an immutable message class, a
 * mutable Builder and a read-only OrBuilder interface that both implement. The four are Message,
 * an envelope with version and time strings, an int32 type and an Any payload; ClientMessage, with
 * six string fields; RecallMessage, with two strings; and ErrorMessage, with an int32 code and a
 * text. The static block must finish first: it builds the file descriptor, fetches each message
 * descriptor by position and pairs it with a reflective accessor table that the nested classes
 * read. Bytes come in through the static parseFrom overloads, which all reach a per-type PARSER
 * and its private stream constructor, and go out through writeTo, whose byte count
 * getSerializedSize must predict exactly. New values are made with Builder setters followed by
 * build, while toBuilder and mergeFrom carry a message's non-default fields into a builder.
 */
package com.prirarix.baselib.http;

import com.google.protobuf.Any;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;

import app.text.TextHelper;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.AnyOrBuilder;
import com.google.protobuf.AnyProto;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.SingleFieldBuilderV3;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Holder for the descriptors shared by the four nested message types; its only constructor is
 * private, so it is used purely through static members and nested classes.
 */
public final class WhistleWSProtocol {
    /**
     * Descriptor and accessor-table pairs, one pair per message type, each assigned exactly once
     * in the static block below and then read by the nested classes' getDescriptor,
     * getDescriptorForType and internalGetFieldAccessorTable methods.
     */
    private static final Descriptors.Descriptor internal_static_protocol_ClientMessage_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_protocol_ClientMessage_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_protocol_ErrorMessage_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_protocol_ErrorMessage_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_protocol_Message_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_protocol_Message_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_protocol_RecallMessage_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_protocol_RecallMessage_fieldAccessorTable;
    /**
     * Not final, because it is assigned from inside the anonymous assigner callback rather than
     * directly in the static block, and Java does not allow a final static field to be set from an
     * inner class.
     */
    private static Descriptors.FileDescriptor descriptor;

    static {
        String[] strArr = {""};
        // The builder call below hands the finished FileDescriptor back through this callback, and
        // storing it here is what makes getDescriptor() return a usable value from the next
        // statements on; returning null supplies no extension registry for reparsing.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {

            @Override
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor fileDescriptor) {
                WhistleWSProtocol.descriptor = fileDescriptor;
                return null;
            }
        };
        // Message field 4 holds an Any, so the Any file descriptor is passed as the sole
        // dependency of the file built here, letting that field's type resolve.
        Descriptors.FileDescriptor anyProtoDescriptor = AnyProto.getDescriptor();
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(strArr, new Descriptors.FileDescriptor[]{anyProtoDescriptor}, assigner);

        // Message types are fetched by index: 0 is Message, 1 ClientMessage, 2 RecallMessage and 3
        // ErrorMessage. This order must match the order in which the descriptor declares them, or
        // a class would be paired with another type's schema.
        internal_static_protocol_Message_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);

        // The strings are CamelCase field names in declaration order.
        // ensureFieldAccessorsInitialized later resolves each one by reflection to the matching
        // get/set/clear (and has) methods of the message and its Builder, so renaming an accessor
        // without updating this array breaks reflective calls such as getField and setField.
        internal_static_protocol_Message_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_protocol_Message_descriptor, new String[]{"Version", "Time", "MessageType", "Message"});
        internal_static_protocol_ClientMessage_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(1);

        // Six names for ClientMessage fields 1 through 6, the same numbers held in
        // VERIFY_TOKEN_FIELD_NUMBER through DATA_FIELD_NUMBER; each resolves to a
        // getX/getXBytes/setX accessor family on ClientMessage and its Builder.
        internal_static_protocol_ClientMessage_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_protocol_ClientMessage_descriptor, new String[]{"VerifyToken", "DeviceType", "Version", "UserId", "Domain", "Data"});
        internal_static_protocol_RecallMessage_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(2);

        // MsgId and MsgType are RecallMessage fields 1 and 2, resolved to getMsgId and getMsgType
        // on the message and the matching setters on the Builder.
        internal_static_protocol_RecallMessage_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_protocol_RecallMessage_descriptor, new String[]{"MsgId", "MsgType"});
        internal_static_protocol_ErrorMessage_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(3);

        // ErrorCode is the int32 field 1 and ErrorMsg the string field 2 of ErrorMessage; the int
        // field resolves to getErrorCode/setErrorCode, with no bytes variant.
        internal_static_protocol_ErrorMessage_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_protocol_ErrorMessage_descriptor, new String[]{"ErrorCode", "ErrorMsg"});
        Descriptors.FileDescriptor unused = AnyProto.getDescriptor();
    }

    /**
     * Immutable message with two string fields, msgId (1) and msgType (2). Each field object holds
     * either a String or a UTF-8 ByteString, and getters convert between the two forms on demand
     * and cache the result.
     */
    public static final class RecallMessage extends GeneratedMessageV3 implements RecallMessageOrBuilder {
        public static final int MSG_ID_FIELD_NUMBER = 1;
        public static final int MSG_TYPE_FIELD_NUMBER = 2;
        /**
         * Shared all-empty instance returned by getDefaultInstance. toBuilder and
         * Builder.mergeFrom test identity against it to skip copying work, so it must be the only
         * instance treated as the default.
         */
        private static final RecallMessage DEFAULT_INSTANCE = new RecallMessage();
        /**
         * Every static parseFrom and parseDelimitedFrom overload, and
         * Builder.mergeFrom(CodedInputStream, ...), ends up in this parser, which does nothing but
         * run the private stream constructor; AbstractParser adds the non-partial wrappers around
         * it.
         */
        private static final Parser<RecallMessage> PARSER = new AbstractParser<RecallMessage>() {

            @Override
            public RecallMessage parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new RecallMessage(codedInputStream, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0;
        /**
         * Holds a String after parsing (readStringRequireUtf8), after setMsgId or after getMsgId,
         * and a ByteString after setMsgIdBytes or getMsgIdBytes. The field is volatile because the
         * getters swap in the converted form after the message has been built.
         */
        private volatile Object msgId_;
        private volatile Object msgType_;
        /**
         * Cache for isInitialized: -1 means not yet computed and 1 means true.
         */
        private byte memoizedIsInitialized;

        /**
         * Starts every field at the empty string. Both DEFAULT_INSTANCE and the stream constructor
         * begin here, so a field absent from the wire reads as "" rather than null.
         */
        private RecallMessage() {
            this.memoizedIsInitialized = -1;
            this.msgId_ = "";
            this.msgType_ = "";
        }

        /**
         * The superclass takes the builder's unknown fields; the field values are copied
         * afterwards by Builder.buildPartial, so a message made this way is incomplete until that
         * method returns.
         */
        private RecallMessage(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        /**
         * Reads tags until the end of input. A tag is (field number << 3) | wire type, so 10 = (1
         * << 3) | 2 is field 1 length-delimited and 18 = (2 << 3) | 2 is field 2. A field that
         * appears twice is overwritten, so the last occurrence wins.
         */
        private RecallMessage(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            // The registry must be non-null even though no extension is looked up here, so a null
            // argument fails with NullPointerException before any byte is read.
            Objects.requireNonNull(extensionRegistry);
            UnknownFieldSet.Builder newBuilder = UnknownFieldSet.newBuilder();

            try {
                boolean done = false;
                while (!done) {
                    int readTag = codedInputStream.readTag();

                    // readTag returns 0 at the end of the input, or at the length limit pushed
                    // when this message is read as a nested field, so 0 ends the loop normally.
                    if (readTag == 0) {
                        done = true;
                    } else if (readTag == 10) {
                        this.msgId_ = codedInputStream.readStringRequireUtf8();
                    } else if (readTag == 18) {
                        this.msgType_ = codedInputStream.readStringRequireUtf8();
                    } else if (!parseUnknownFieldProto3(codedInputStream, newBuilder, extensionRegistry, readTag)) {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaching this partly filled object lets Builder.mergeFrom(CodedInputStream,
                // ...) recover the fields decoded before the error.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Wraps a plain stream IOException so callers see a single exception type that
                // still carries the partial message.
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                // Runs on success and on failure alike, so even an unfinished message carries a
                // non-null set holding the unknown fields read so far.
                this.unknownFields = newBuilder.build();
                makeExtensionsImmutable();
            }
        }

        public static RecallMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return internal_static_protocol_RecallMessage_descriptor;
        }

        /**
         * Goes through toBuilder on the default instance, which returns a fresh empty Builder
         * without a merge step.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes, so several messages can
         * be read back one after another from one stream; a stream already at its end yields null
         * rather than an exception.
         */
        public static RecallMessage parseDelimitedFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
        }

        /**
         * Parses the remaining bytes of the buffer; an incomplete or malformed encoding throws
         * InvalidProtocolBufferException, and invalid UTF-8 in either string field fails the same
         * way because the constructor reads with readStringRequireUtf8.
         */
        public static RecallMessage parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer);
        }

        public static Parser<RecallMessage> parser() {
            return PARSER;
        }

        /**
         * Two RecallMessages are equal when both strings match by content and the unknown fields
         * match, so a message differing only in fields unknown to this type is unequal. Any other
         * object falls through to the superclass comparison.
         */
        @Override
        public boolean equals(Object obj) {
            boolean z;
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof RecallMessage)) {
                return super.equals(obj);
            }
            RecallMessage recallMessage = (RecallMessage) obj;
            // Comparing through the getters turns both sides into Strings first, so a value set as
            // bytes and the same value set as a String compare equal.
            if ((getMsgId().equals(recallMessage.getMsgId())) && (getMsgType().equals(recallMessage.getMsgType()))) {
                z = true;
            } else {
                z = false;
            }
            if (!z || !this.unknownFields.equals(recallMessage.unknownFields)) {
                return false;
            }
            return true;
        }

        @Override
        public RecallMessage getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public String getMsgId() {
            Object obj = this.msgId_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.msgId_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getMsgIdBytes() {
            Object obj = this.msgId_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.msgId_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public String getMsgType() {
            Object obj = this.msgType_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.msgType_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getMsgTypeBytes() {
            Object obj = this.msgType_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.msgType_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public Parser<RecallMessage> getParserForType() {
            return PARSER;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            GeneratedMessageV3.FieldAccessorTable fieldAccessorTable = internal_static_protocol_RecallMessage_fieldAccessorTable;
            // Builds the reflective accessors from the names set in the static block on first use
            // and returns quickly afterwards; both classes are passed so that getters and setters
            // are both found.
            fieldAccessorTable.ensureFieldAccessorsInitialized(RecallMessage.class, Builder.class);
            return fieldAccessorTable;
        }

        @Override
        public final boolean isInitialized() {
            byte b = this.memoizedIsInitialized;
            if (b == 1) {
                return true;
            }
            if (b == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        public Builder toBuilder() {
            // Identity with the default instance skips the merge. For any other message the new
            // builder copies every non-empty field, which reproduces the message because an empty
            // field equals the default.
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            if (!getMsgIdBytes().isEmpty()) {
                // Passes the raw field object, String or ByteString, and writeString encodes
                // whichever form it holds.
                GeneratedMessageV3.writeString(codedOutputStream, 1, this.msgId_);
            }
            if (!getMsgTypeBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 2, this.msgType_);
            }
            this.unknownFields.writeTo(codedOutputStream);
        }

        public static Builder newBuilder(RecallMessage recallMessage) {
            // Unlike toBuilder, this always merges; when the argument is the default instance,
            // mergeFrom returns at once and the builder stays empty.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(recallMessage);
        }

        public static RecallMessage parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistry);
        }

        public static RecallMessage parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer, extensionRegistry);
        }

        public static RecallMessage parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        @Override
        public int getSerializedSize() {
            // memoizedSize is -1 until the first call, and caching is sound because the fields
            // never change after build. With msgId "ab" and msgType "xyz" the total is (1 + 1 + 2)
            // + (1 + 1 + 3) = 9: each field takes one tag byte, one length byte and its UTF-8
            // bytes.
            int i = this.memoizedSize;
            if (i != -1) {
                return i;
            }
            int i2 = 0;
            if (!getMsgIdBytes().isEmpty()) {
                i2 = 0 + GeneratedMessageV3.computeStringSize(1, this.msgId_);
            }
            // Must skip exactly the fields writeTo skips, or a length prefix written from this
            // size would disagree with the bytes that follow.
            int computeStringSize = !getMsgTypeBytes().isEmpty() ? i2 + GeneratedMessageV3.computeStringSize(2, this.msgType_) : i2;
            int serializedSize = computeStringSize + this.unknownFields.getSerializedSize();
            this.memoizedSize = serializedSize;
            return serializedSize;
        }

        @Override
        public int hashCode() {
            // memoizedHashCode is 0 until the first call, so a hash that happens to come out as 0
            // is recomputed on each call instead of being cached.
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            // Starts from the descriptor's hash, then for each field multiplies by 37, adds the
            // field number, multiplies by 53 and adds the value's String hash; the int arithmetic
            // wraps on overflow. Because the same getters feed equals, equal messages hash equal.
            int hashCode = ((((getDescriptor().hashCode() + 779) * 37) + 1) * 53) + getMsgId().hashCode();
            // Field 2 is mixed in the same way, then the running value is multiplied by 29 and the
            // unknown fields' hash is added.
            int hashCode2 = (((((hashCode * 37) + 2) * 53) + getMsgType().hashCode()) * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hashCode2;
            return hashCode2;
        }

        public static RecallMessage parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistry);
        }

        /**
         * Parses a whole byte array as one message; a truncated or malformed array throws
         * InvalidProtocolBufferException.
         */
        public static RecallMessage parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bArr);
        }

        public static RecallMessage parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bArr, extensionRegistry);
        }

        /**
         * The InputStream is read to its end as a single message, and read failures surface as
         * IOException.
         */
        public static RecallMessage parseFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
        }

        public static RecallMessage parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistry);
        }

        public static RecallMessage parseFrom(CodedInputStream codedInputStream) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
        }

        public static RecallMessage parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistry);
        }

        /**
         * Mutable counterpart of RecallMessage. Setters replace the field reference and then call
         * onChanged, and buildPartial hands the current String or ByteString objects to the new
         * message; those objects are immutable, so later setter calls never alter a message
         * already built.
         */
        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements RecallMessageOrBuilder {
            private Object msgId_;
            private Object msgType_;

            /**
             * Builder without a parent, reached through newBuilder and toBuilder; both fields
             * start empty, matching the default instance.
             */
            private Builder() {
                this.msgId_ = "";
                this.msgType_ = "";
                maybeForceBuilderInitialization();
            }

            /**
             * Used by newBuilderForType(parent) when this builder is nested inside another
             * message's builder; onChanged then notifies that parent.
             */
            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.msgId_ = "";
                this.msgType_ = "";
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return internal_static_protocol_RecallMessage_descriptor;
            }

            private void maybeForceBuilderInitialization() {
                boolean unused = RecallMessage.alwaysUseFieldBuilders;
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return (Builder) super.addRepeatedField(fieldDescriptor, obj);
            }

            @Override
            public RecallMessage build() {
                // build runs buildPartial and keeps its result only if isInitialized passes;
                // otherwise it throws an UninitializedMessageException describing the partial
                // message.
                RecallMessage buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException(buildPartial);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
                return (Builder) super.clearField(fieldDescriptor);
            }

            public Builder clearMsgId() {
                // Resets to the default instance's value, the empty string, so the field never
                // holds null and writeTo omits it.
                this.msgId_ = RecallMessage.getDefaultInstance().getMsgId();
                onChanged();
                return this;
            }

            public Builder clearMsgType() {
                this.msgType_ = RecallMessage.getDefaultInstance().getMsgType();
                onChanged();
                return this;
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
                return (Builder) super.clearOneof(oneofDescriptor);
            }

            @Override
            public RecallMessage getDefaultInstanceForType() {
                return RecallMessage.getDefaultInstance();
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return internal_static_protocol_RecallMessage_descriptor;
            }

            @Override
            public String getMsgId() {
                Object obj = this.msgId_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.msgId_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getMsgIdBytes() {
                Object obj = this.msgId_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.msgId_ = copyFromUtf8;
                return copyFromUtf8;
            }

            @Override
            public String getMsgType() {
                Object obj = this.msgType_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.msgType_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getMsgTypeBytes() {
                Object obj = this.msgType_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.msgType_ = copyFromUtf8;
                return copyFromUtf8;
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                GeneratedMessageV3.FieldAccessorTable fieldAccessorTable = internal_static_protocol_RecallMessage_fieldAccessorTable;
                fieldAccessorTable.ensureFieldAccessorsInitialized(RecallMessage.class, Builder.class);
                return fieldAccessorTable;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(com.google.protobuf.Message other) {
                if (other instanceof RecallMessage) {
                    return mergeFrom((RecallMessage) other);
                }
                super.mergeFrom(other);
                return this;
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
                return (Builder) super.mergeUnknownFields(unknownFieldSet);
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
                // Uses the proto3 variant of the superclass setter, replacing the builder's
                // unknown fields with the given set.
                return (Builder) super.setUnknownFieldsProto3(unknownFieldSet);
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return (Builder) super.setField(fieldDescriptor, obj);
            }

            public Builder setMsgId(String str) {
                // Rejects null with NullPointerException. A Java String always encodes to valid
                // UTF-8, so it is stored without a check.
                Objects.requireNonNull(str);
                this.msgId_ = str;
                onChanged();
                return this;
            }

            public Builder setMsgIdBytes(ByteString byteString) {
                Objects.requireNonNull(byteString);
                // Throws IllegalArgumentException when the bytes are not valid UTF-8, matching the
                // check the parser applies through readStringRequireUtf8, so every stored value
                // decodes cleanly in getMsgId.
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.msgId_ = byteString;
                onChanged();
                return this;
            }

            public Builder setMsgType(String str) {
                Objects.requireNonNull(str);
                this.msgType_ = str;
                onChanged();
                return this;
            }

            public Builder setMsgTypeBytes(ByteString byteString) {
                Objects.requireNonNull(byteString);
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.msgType_ = byteString;
                onChanged();
                return this;
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int i, Object obj) {
                return (Builder) super.setRepeatedField(fieldDescriptor, i, obj);
            }

            @Override
            public RecallMessage buildPartial() {
                // The message constructor takes the unknown fields from this builder, the field
                // references are then copied in, and onBuilt records that the builder's state has
                // been handed off.
                RecallMessage recallMessage = new RecallMessage(this);
                recallMessage.msgId_ = this.msgId_;
                recallMessage.msgType_ = this.msgType_;
                onBuilt();
                return recallMessage;
            }

            @Override
            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
                RecallMessage recallMessage = null;
                try {
                    RecallMessage recallMessage2 = (RecallMessage) RecallMessage.PARSER.parsePartialFrom(codedInputStream, extensionRegistry);
                    if (recallMessage2 != null) {
                        mergeFrom(recallMessage2);
                    }
                    return this;
                } catch (InvalidProtocolBufferException e) {
                    recallMessage = (RecallMessage) e.getUnfinishedMessage();
                    // unwrapIOException rethrows the original IOException when the parse error
                    // wrapped one, and the protobuf exception itself otherwise.
                    throw e.unwrapIOException();
                } finally {
                    // Keep whatever was parsed before the failure.
                    if (recallMessage != null) {
                        mergeFrom(recallMessage);
                    }
                }
            }

            /**
             * Proto3 merge: a non-empty field in the argument overwrites the builder's value, and
             * an empty one leaves it alone. With builder values "a" and "t" and a message holding
             * "b" and "", the result is "b" and "t"; unknown fields from both sides are combined.
             */
            public Builder mergeFrom(RecallMessage recallMessage) {
                if (recallMessage == RecallMessage.getDefaultInstance()) {
                    return this;
                }
                if (!recallMessage.getMsgId().isEmpty()) {
                    // Takes the raw field object, whichever of String or ByteString it currently
                    // is, so no conversion happens during the merge.
                    this.msgId_ = recallMessage.msgId_;
                    onChanged();
                }
                if (!recallMessage.getMsgType().isEmpty()) {
                    this.msgType_ = recallMessage.msgType_;
                    onChanged();
                }
                mergeUnknownFields(recallMessage.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public Builder clone() {
                return (Builder) super.clone();
            }

            @Override
            public Builder clear() {
                // super.clear drops the unknown fields, and both strings go back to empty, giving
                // the same state as a fresh builder.
                super.clear();
                this.msgId_ = "";
                this.msgType_ = "";
                return this;
            }
        }
    }

    /**
     * Immutable message with an int32 errorCode (field 1) and a string errorMsg (field 2). The
     * string uses the same String-or-ByteString lazy conversion as RecallMessage, while the code
     * is a plain int.
     */
    public static final class ErrorMessage extends GeneratedMessageV3 implements ErrorMessageOrBuilder {
        public static final int ERROR_CODE_FIELD_NUMBER = 1;
        public static final int ERROR_MSG_FIELD_NUMBER = 2;
        private static final ErrorMessage DEFAULT_INSTANCE = new ErrorMessage();
        private static final Parser<ErrorMessage> PARSER = new AbstractParser<ErrorMessage>() {

            @Override
            public ErrorMessage parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new ErrorMessage(codedInputStream, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0;
        /**
         * Zero is the default and is never written to the wire, so a message whose code is 0 and
         * one whose code was never set encode identically.
         */
        private int errorCode_;
        private volatile Object errorMsg_;
        private byte memoizedIsInitialized;

        private ErrorMessage() {
            this.memoizedIsInitialized = -1;
            this.errorCode_ = 0;
            this.errorMsg_ = "";
        }

        private ErrorMessage(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        /**
         * Tag 8 = (1 << 3) | 0 is field 1 as a varint and tag 18 = (2 << 3) | 2 is field 2
         * length-delimited; every other tag is kept as an unknown field, and a repeated field
         * keeps its last value.
         */
        private ErrorMessage(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            UnknownFieldSet.Builder newBuilder = UnknownFieldSet.newBuilder();

            try {
                boolean done = false;
                while (!done) {
                    int readTag = codedInputStream.readTag();

                    if (readTag == 0) {
                        done = true;
                    } else if (readTag == 8) {
                        // readInt32 reads a varint and keeps its low 32 bits, so a negative code
                        // that was sent as a ten-byte sign-extended varint reads back as the same
                        // negative int.
                        this.errorCode_ = codedInputStream.readInt32();
                    } else if (readTag == 18) {
                        this.errorMsg_ = codedInputStream.readStringRequireUtf8();
                    } else if (!parseUnknownFieldProto3(codedInputStream, newBuilder, extensionRegistry, readTag)) {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = newBuilder.build();
                makeExtensionsImmutable();
            }
        }

        public static ErrorMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return internal_static_protocol_ErrorMessage_descriptor;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static ErrorMessage parseDelimitedFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
        }

        public static ErrorMessage parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer);
        }

        public static Parser<ErrorMessage> parser() {
            return PARSER;
        }

        @Override
        public boolean equals(Object obj) {
            boolean z;
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ErrorMessage)) {
                return super.equals(obj);
            }
            ErrorMessage errorMessage = (ErrorMessage) obj;
            // Codes are compared as ints and texts by content through getErrorMsg; unknown fields
            // must also match for the two messages to be equal.
            if ((getErrorCode() == errorMessage.getErrorCode()) && getErrorMsg().equals(errorMessage.getErrorMsg())) {
                z = true;
            } else {
                z = false;
            }
            if (!z || !this.unknownFields.equals(errorMessage.unknownFields)) {
                return false;
            }
            return true;
        }

        @Override
        public ErrorMessage getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public int getErrorCode() {
            return this.errorCode_;
        }

        @Override
        public String getErrorMsg() {
            Object obj = this.errorMsg_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.errorMsg_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getErrorMsgBytes() {
            Object obj = this.errorMsg_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.errorMsg_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public Parser<ErrorMessage> getParserForType() {
            return PARSER;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            GeneratedMessageV3.FieldAccessorTable fieldAccessorTable = internal_static_protocol_ErrorMessage_fieldAccessorTable;
            fieldAccessorTable.ensureFieldAccessorsInitialized(ErrorMessage.class, Builder.class);
            return fieldAccessorTable;
        }

        @Override
        public final boolean isInitialized() {
            byte b = this.memoizedIsInitialized;
            if (b == 1) {
                return true;
            }
            if (b == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            int i = this.errorCode_;
            if (i != 0) {
                codedOutputStream.writeInt32(1, i);
            }
            if (!getErrorMsgBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 2, this.errorMsg_);
            }
            this.unknownFields.writeTo(codedOutputStream);
        }

        public static Builder newBuilder(ErrorMessage errorMessage) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(errorMessage);
        }

        public static ErrorMessage parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistry);
        }

        public static ErrorMessage parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer, extensionRegistry);
        }

        public static ErrorMessage parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        @Override
        public int getSerializedSize() {
            // Counts the same fields writeTo writes, in the same order. A code of 5 costs 2 bytes
            // (tag plus one varint byte), a code of -1 costs 1 + 10 = 11, and the text "oops"
            // costs 1 + 1 + 4 = 6.
            int i = this.memoizedSize;
            if (i != -1) {
                return i;
            }
            int i2 = 0;
            int i3 = this.errorCode_;
            if (i3 != 0) {
                i2 = 0 + CodedOutputStream.computeInt32Size(1, i3);
            }
            if (!getErrorMsgBytes().isEmpty()) {
                i2 += GeneratedMessageV3.computeStringSize(2, this.errorMsg_);
            }
            int serializedSize = i2 + this.unknownFields.getSerializedSize();
            this.memoizedSize = serializedSize;
            return serializedSize;
        }

        @Override
        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            // Same mixing scheme as RecallMessage, except that field 1 adds the int code itself
            // where a string field would add its hash; overflow wraps.
            int hashCode = ((((((((((getDescriptor().hashCode() + 779) * 37) + 1) * 53) + getErrorCode()) * 37) + 2) * 53) + getErrorMsg().hashCode()) * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hashCode;
            return hashCode;
        }

        public static ErrorMessage parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistry);
        }

        /**
         * Parses a whole byte array as one ErrorMessage; bytes that are not valid UTF-8 in field 2
         * make the parse fail rather than being replaced.
         */
        public static ErrorMessage parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bArr);
        }

        public static ErrorMessage parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bArr, extensionRegistry);
        }

        public static ErrorMessage parseFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
        }

        public static ErrorMessage parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistry);
        }

        public static ErrorMessage parseFrom(CodedInputStream codedInputStream) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
        }

        public static ErrorMessage parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistry);
        }

        /**
         * Mutable counterpart of ErrorMessage. errorCode_ starts at 0 through Java's default int
         * value, and errorMsg_ is set to the empty string in both constructors.
         */
        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements ErrorMessageOrBuilder {
            private int errorCode_;
            private Object errorMsg_;

            private Builder() {
                this.errorMsg_ = "";
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.errorMsg_ = "";
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return internal_static_protocol_ErrorMessage_descriptor;
            }

            private void maybeForceBuilderInitialization() {
                boolean unused = ErrorMessage.alwaysUseFieldBuilders;
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return (Builder) super.addRepeatedField(fieldDescriptor, obj);
            }

            @Override
            public ErrorMessage build() {
                ErrorMessage buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException(buildPartial);
            }

            public Builder clearErrorCode() {
                // Resets to 0, which is also what writeTo treats as unset.
                this.errorCode_ = 0;
                onChanged();
                return this;
            }

            public Builder clearErrorMsg() {
                // Resets to the default instance's empty text rather than null, so getErrorMsg and
                // the bytes getter keep working.
                this.errorMsg_ = ErrorMessage.getDefaultInstance().getErrorMsg();
                onChanged();
                return this;
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
                return (Builder) super.clearField(fieldDescriptor);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
                return (Builder) super.clearOneof(oneofDescriptor);
            }

            @Override
            public ErrorMessage getDefaultInstanceForType() {
                return ErrorMessage.getDefaultInstance();
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return internal_static_protocol_ErrorMessage_descriptor;
            }

            @Override
            public int getErrorCode() {
                return this.errorCode_;
            }

            @Override
            public String getErrorMsg() {
                Object obj = this.errorMsg_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.errorMsg_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getErrorMsgBytes() {
                Object obj = this.errorMsg_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.errorMsg_ = copyFromUtf8;
                return copyFromUtf8;
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                GeneratedMessageV3.FieldAccessorTable fieldAccessorTable = internal_static_protocol_ErrorMessage_fieldAccessorTable;
                fieldAccessorTable.ensureFieldAccessorsInitialized(ErrorMessage.class, Builder.class);
                return fieldAccessorTable;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(com.google.protobuf.Message other) {
                if (other instanceof ErrorMessage) {
                    // An ErrorMessage is merged by the typed overload below; any other Message is
                    // merged reflectively by the superclass, field by field through the
                    // descriptor.
                    return mergeFrom((ErrorMessage) other);
                }
                super.mergeFrom(other);
                return this;
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
                return (Builder) super.mergeUnknownFields(unknownFieldSet);
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
                return (Builder) super.setUnknownFieldsProto3(unknownFieldSet);
            }

            public Builder setErrorCode(int i) {
                // Accepts any int, negative ones included; negative values cost 10 bytes on the
                // wire because int32 varints are sign-extended.
                this.errorCode_ = i;
                onChanged();
                return this;
            }

            public Builder setErrorMsg(String str) {
                Objects.requireNonNull(str);
                this.errorMsg_ = str;
                onChanged();
                return this;
            }

            public Builder setErrorMsgBytes(ByteString byteString) {
                Objects.requireNonNull(byteString);
                // Invalid UTF-8 throws IllegalArgumentException here, so a bad value fails at the
                // setter rather than later when the message is read.
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.errorMsg_ = byteString;
                onChanged();
                return this;
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return (Builder) super.setField(fieldDescriptor, obj);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int i, Object obj) {
                return (Builder) super.setRepeatedField(fieldDescriptor, i, obj);
            }

            @Override
            public Builder clone() {
                return (Builder) super.clone();
            }

            @Override
            public Builder clear() {
                super.clear();
                // Returns both fields to their defaults after super.clear has dropped the unknown
                // fields, leaving the builder equivalent to a new one.
                this.errorCode_ = 0;
                this.errorMsg_ = "";
                return this;
            }

            @Override
            public ErrorMessage buildPartial() {
                // The message constructor takes the unknown fields, and the int and the text
                // reference are then copied in, so later setter calls on this builder do not reach
                // the returned message.
                ErrorMessage errorMessage = new ErrorMessage(this);
                errorMessage.errorCode_ = this.errorCode_;
                errorMessage.errorMsg_ = this.errorMsg_;
                onBuilt();
                return errorMessage;
            }

            @Override
            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
                ErrorMessage errorMessage = null;
                try {
                    ErrorMessage errorMessage2 = (ErrorMessage) ErrorMessage.PARSER.parsePartialFrom(codedInputStream, extensionRegistry);
                    if (errorMessage2 != null) {
                        mergeFrom(errorMessage2);
                    }
                    return this;
                } catch (InvalidProtocolBufferException e) {
                    errorMessage = (ErrorMessage) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    // Keep whatever was parsed before the failure.
                    if (errorMessage != null) {
                        mergeFrom(errorMessage);
                    }
                }
            }

            /**
             * A merge never resets a value: a zero code or an empty text in the argument leaves
             * the builder's value in place, so clearErrorCode and clearErrorMsg are the only ways
             * back to the defaults.
             */
            public Builder mergeFrom(ErrorMessage errorMessage) {
                if (errorMessage == ErrorMessage.getDefaultInstance()) {
                    return this;
                }
                if (errorMessage.getErrorCode() != 0) {
                    // Goes through setErrorCode, which also calls onChanged, so a parent builder
                    // hears about the change as well.
                    setErrorCode(errorMessage.getErrorCode());
                }
                if (!errorMessage.getErrorMsg().isEmpty()) {
                    this.errorMsg_ = errorMessage.errorMsg_;
                    onChanged();
                }
                mergeUnknownFields(errorMessage.unknownFields);
                onChanged();
                return this;
            }
        }
    }

    /**
     * Read-only view shared by ErrorMessage and its Builder, so code that only reads the code and
     * text can accept either; the generic members restate those of
     * com.google.protobuf.MessageOrBuilder.
     */
    public interface ErrorMessageOrBuilder extends com.google.protobuf.MessageOrBuilder {
        List<String> findInitializationErrors();

        @Override
        Map<Descriptors.FieldDescriptor, Object> getAllFields();

        @Override
        com.google.protobuf.Message getDefaultInstanceForType();

        @Override
        Descriptors.Descriptor getDescriptorForType();

        int getErrorCode();

        String getErrorMsg();

        ByteString getErrorMsgBytes();

        @Override
        Object getField(Descriptors.FieldDescriptor fieldDescriptor);

        String getInitializationErrorString();

        Descriptors.FieldDescriptor getOneofFieldDescriptor(Descriptors.OneofDescriptor oneofDescriptor);

        Object getRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int i);

        int getRepeatedFieldCount(Descriptors.FieldDescriptor fieldDescriptor);

        @Override
        UnknownFieldSet getUnknownFields();

        @Override
        boolean hasField(Descriptors.FieldDescriptor fieldDescriptor);

        boolean hasOneof(Descriptors.OneofDescriptor oneofDescriptor);

        @Override
        boolean isInitialized();
    }

    /**
     * Read-only view shared by RecallMessage and its Builder; getMsgId and getMsgType read the two
     * fields, and the Bytes variants return the same data as UTF-8 ByteStrings.
     */
    public interface RecallMessageOrBuilder extends com.google.protobuf.MessageOrBuilder {
        List<String> findInitializationErrors();

        @Override
        Map<Descriptors.FieldDescriptor, Object> getAllFields();

        @Override
        com.google.protobuf.Message getDefaultInstanceForType();

        @Override
        Descriptors.Descriptor getDescriptorForType();

        @Override
        Object getField(Descriptors.FieldDescriptor fieldDescriptor);

        String getInitializationErrorString();

        String getMsgId();

        ByteString getMsgIdBytes();

        String getMsgType();

        ByteString getMsgTypeBytes();

        Descriptors.FieldDescriptor getOneofFieldDescriptor(Descriptors.OneofDescriptor oneofDescriptor);

        Object getRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int i);

        int getRepeatedFieldCount(Descriptors.FieldDescriptor fieldDescriptor);

        @Override
        UnknownFieldSet getUnknownFields();

        @Override
        boolean hasField(Descriptors.FieldDescriptor fieldDescriptor);

        boolean hasOneof(Descriptors.OneofDescriptor oneofDescriptor);

        @Override
        boolean isInitialized();
    }

    /**
     * Immutable message with six string fields, numbered 1 to 6: verifyToken, deviceType, version,
     * userId, domain and data. Each field holds a String or a ByteString and converts lazily on
     * access, as in RecallMessage.
     */
    public static final class ClientMessage extends GeneratedMessageV3 implements ClientMessageOrBuilder {
        /**
         * The constants are listed by name, not by number. The length-delimited tag for field n is
         * n * 8 + 2, so DATA_FIELD_NUMBER 6 gives the tag 50 tested in the stream constructor.
         */
        public static final int DATA_FIELD_NUMBER = 6;
        public static final int DEVICE_TYPE_FIELD_NUMBER = 2;
        public static final int DOMAIN_FIELD_NUMBER = 5;
        public static final int USER_ID_FIELD_NUMBER = 4;
        public static final int VERIFY_TOKEN_FIELD_NUMBER = 1;
        public static final int VERSION_FIELD_NUMBER = 3;
        private static final ClientMessage DEFAULT_INSTANCE = new ClientMessage();
        private static final Parser<ClientMessage> PARSER = new AbstractParser<ClientMessage>() {

            @Override
            public ClientMessage parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new ClientMessage(codedInputStream, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0;
        /**
         * Each of these six fields is volatile for the same reason as RecallMessage.msgId_: a
         * getter may swap in the converted String or ByteString form after the message is built.
         */
        private volatile Object data_;
        private volatile Object deviceType_;
        private volatile Object domain_;
        private byte memoizedIsInitialized;
        private volatile Object userId_;
        private volatile Object verifyToken_;
        private volatile Object version_;

        /**
         * All six fields start empty, so a message parsed from input lacking any of them still
         * answers "" for that getter.
         */
        private ClientMessage() {
            this.memoizedIsInitialized = -1;
            this.verifyToken_ = "";
            this.deviceType_ = "";
            this.version_ = "";
            this.userId_ = "";
            this.domain_ = "";
            this.data_ = "";
        }

        private ClientMessage(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        /**
         * Tags 10, 18, 26, 34, 42 and 50 are fields 1 to 6, all length-delimited strings, and each
         * is validated as UTF-8 while it is read. A repeated field overwrites the earlier value,
         * and any other tag is kept as an unknown field.
         */
        private ClientMessage(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            UnknownFieldSet.Builder newBuilder = UnknownFieldSet.newBuilder();

            try {
                boolean done = false;
                while (!done) {
                    int readTag = codedInputStream.readTag();

                    if (readTag == 0) {
                        done = true;
                    } else if (readTag == 10) {
                        this.verifyToken_ = codedInputStream.readStringRequireUtf8();
                    } else if (readTag == 18) {
                        this.deviceType_ = codedInputStream.readStringRequireUtf8();
                    } else if (readTag == 26) {
                        this.version_ = codedInputStream.readStringRequireUtf8();
                    } else if (readTag == 34) {
                        this.userId_ = codedInputStream.readStringRequireUtf8();
                    } else if (readTag == 42) {
                        this.domain_ = codedInputStream.readStringRequireUtf8();
                    } else if (readTag == 50) {
                        this.data_ = codedInputStream.readStringRequireUtf8();
                    } else if (!parseUnknownFieldProto3(codedInputStream, newBuilder, extensionRegistry, readTag)) {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = newBuilder.build();
                makeExtensionsImmutable();
            }
        }

        public static ClientMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return internal_static_protocol_ClientMessage_descriptor;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static ClientMessage parseDelimitedFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
        }

        public static ClientMessage parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer);
        }

        public static Parser<ClientMessage> parser() {
            return PARSER;
        }

        @Override
        public boolean equals(Object obj) {
            boolean z;
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ClientMessage)) {
                return super.equals(obj);
            }
            ClientMessage clientMessage = (ClientMessage) obj;
            // All six strings must match by content, compared after conversion to String, and the
            // unknown fields must match too; a single differing field makes the messages unequal.
            if ((getVerifyToken().equals(clientMessage.getVerifyToken())) && (getDeviceType().equals(clientMessage.getDeviceType())) && (getVersion().equals(clientMessage.getVersion())) && (getUserId().equals(clientMessage.getUserId())) && (getDomain().equals(clientMessage.getDomain())) && (getData().equals(clientMessage.getData()))) {
                z = true;
            } else {
                z = false;
            }
            if (!z || !this.unknownFields.equals(clientMessage.unknownFields)) {
                return false;
            }
            return true;
        }

        @Override
        public ClientMessage getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public String getData() {
            Object obj = this.data_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.data_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getDataBytes() {
            Object obj = this.data_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.data_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public String getDeviceType() {
            Object obj = this.deviceType_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.deviceType_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getDeviceTypeBytes() {
            Object obj = this.deviceType_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.deviceType_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public String getDomain() {
            Object obj = this.domain_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.domain_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getDomainBytes() {
            Object obj = this.domain_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.domain_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public Parser<ClientMessage> getParserForType() {
            return PARSER;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            GeneratedMessageV3.FieldAccessorTable fieldAccessorTable = internal_static_protocol_ClientMessage_fieldAccessorTable;
            fieldAccessorTable.ensureFieldAccessorsInitialized(ClientMessage.class, Builder.class);
            return fieldAccessorTable;
        }

        @Override
        public String getUserId() {
            Object obj = this.userId_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.userId_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getUserIdBytes() {
            Object obj = this.userId_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.userId_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public String getVerifyToken() {
            Object obj = this.verifyToken_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.verifyToken_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getVerifyTokenBytes() {
            Object obj = this.verifyToken_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.verifyToken_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public String getVersion() {
            Object obj = this.version_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.version_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getVersionBytes() {
            Object obj = this.version_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.version_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public final boolean isInitialized() {
            byte b = this.memoizedIsInitialized;
            if (b == 1) {
                return true;
            }
            if (b == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        public Builder toBuilder() {
            // The default instance yields a fresh builder with no merge; any other message is
            // copied through mergeFrom, which takes each non-empty field.
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            if (!getVerifyTokenBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 1, this.verifyToken_);
            }
            if (!getDeviceTypeBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 2, this.deviceType_);
            }
            if (!getVersionBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 3, this.version_);
            }
            if (!getUserIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 4, this.userId_);
            }
            if (!getDomainBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 5, this.domain_);
            }
            if (!getDataBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 6, this.data_);
            }
            this.unknownFields.writeTo(codedOutputStream);
        }

        public static Builder newBuilder(ClientMessage clientMessage) {
            // Always merges the prototype; merging the default instance returns at once and leaves
            // the new builder empty.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(clientMessage);
        }

        public static ClientMessage parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistry);
        }

        public static ClientMessage parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer, extensionRegistry);
        }

        public static ClientMessage parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        @Override
        public int getSerializedSize() {
            // Must skip exactly the empty fields that writeTo skips. A 20-byte verifyToken costs 1
            // + 1 + 20 = 22, while a 200-byte data value costs 1 + 2 + 200 = 203, because a length
            // above 127 needs a two-byte varint.
            int i = this.memoizedSize;
            if (i != -1) {
                return i;
            }
            int i2 = 0;
            if (!getVerifyTokenBytes().isEmpty()) {
                i2 = 0 + GeneratedMessageV3.computeStringSize(1, this.verifyToken_);
            }
            if (!getDeviceTypeBytes().isEmpty()) {
                i2 += GeneratedMessageV3.computeStringSize(2, this.deviceType_);
            }
            if (!getVersionBytes().isEmpty()) {
                i2 += GeneratedMessageV3.computeStringSize(3, this.version_);
            }
            if (!getUserIdBytes().isEmpty()) {
                i2 += GeneratedMessageV3.computeStringSize(4, this.userId_);
            }
            if (!getDomainBytes().isEmpty()) {
                i2 += GeneratedMessageV3.computeStringSize(5, this.domain_);
            }
            if (!getDataBytes().isEmpty()) {
                i2 += GeneratedMessageV3.computeStringSize(6, this.data_);
            }
            int serializedSize = i2 + this.unknownFields.getSerializedSize();
            this.memoizedSize = serializedSize;
            return serializedSize;
        }

        @Override
        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            // Mixes the descriptor hash with each field in number order, using the same 37 and 53
            // multipliers, field numbers 1 to 6 and each String hash, then multiplies by 29 and
            // adds the unknown fields' hash; int overflow wraps.
            int hashCode = ((((((((((((((((((((((((((getDescriptor().hashCode() + 779) * 37) + 1) * 53) + getVerifyToken().hashCode()) * 37) + 2) * 53) + getDeviceType().hashCode()) * 37) + 3) * 53) + getVersion().hashCode()) * 37) + 4) * 53) + getUserId().hashCode()) * 37) + 5) * 53) + getDomain().hashCode()) * 37) + 6) * 53) + getData().hashCode()) * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hashCode;
            return hashCode;
        }

        public static ClientMessage parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistry);
        }

        /**
         * Parses a whole byte array; a field with invalid UTF-8, or a truncated length, throws
         * InvalidProtocolBufferException.
         */
        public static ClientMessage parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bArr);
        }

        public static ClientMessage parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bArr, extensionRegistry);
        }

        public static ClientMessage parseFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
        }

        public static ClientMessage parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistry);
        }

        public static ClientMessage parseFrom(CodedInputStream codedInputStream) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
        }

        public static ClientMessage parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistry);
        }

        /**
         * Mutable counterpart of ClientMessage. Each setter stores a String or a checked
         * ByteString and calls onChanged, and buildPartial passes those immutable objects on to
         * the new message.
         */
        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements ClientMessageOrBuilder {
            private Object data_;
            private Object deviceType_;
            private Object domain_;
            private Object userId_;
            private Object verifyToken_;
            private Object version_;

            private Builder() {
                this.verifyToken_ = "";
                this.deviceType_ = "";
                this.version_ = "";
                this.userId_ = "";
                this.domain_ = "";
                this.data_ = "";
                maybeForceBuilderInitialization();
            }

            /**
             * Builder whose onChanged calls notify the given parent builder, used when a
             * ClientMessage is edited as part of another message's builder.
             */
            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.verifyToken_ = "";
                this.deviceType_ = "";
                this.version_ = "";
                this.userId_ = "";
                this.domain_ = "";
                this.data_ = "";
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return internal_static_protocol_ClientMessage_descriptor;
            }

            private void maybeForceBuilderInitialization() {
                boolean unused = ClientMessage.alwaysUseFieldBuilders;
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return (Builder) super.addRepeatedField(fieldDescriptor, obj);
            }

            @Override
            public ClientMessage build() {
                ClientMessage buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException(buildPartial);
            }

            public Builder clearData() {
                // Each clear method below resets its field to the default instance's empty value,
                // which writeTo then omits; none of them touches the other five fields.
                this.data_ = ClientMessage.getDefaultInstance().getData();
                onChanged();
                return this;
            }

            public Builder clearDeviceType() {
                this.deviceType_ = ClientMessage.getDefaultInstance().getDeviceType();
                onChanged();
                return this;
            }

            public Builder clearDomain() {
                this.domain_ = ClientMessage.getDefaultInstance().getDomain();
                onChanged();
                return this;
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
                return (Builder) super.clearField(fieldDescriptor);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
                return (Builder) super.clearOneof(oneofDescriptor);
            }

            public Builder clearUserId() {
                this.userId_ = ClientMessage.getDefaultInstance().getUserId();
                onChanged();
                return this;
            }

            public Builder clearVerifyToken() {
                this.verifyToken_ = ClientMessage.getDefaultInstance().getVerifyToken();
                onChanged();
                return this;
            }

            public Builder clearVersion() {
                this.version_ = ClientMessage.getDefaultInstance().getVersion();
                onChanged();
                return this;
            }

            @Override
            public ClientMessage getDefaultInstanceForType() {
                return ClientMessage.getDefaultInstance();
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return internal_static_protocol_ClientMessage_descriptor;
            }

            @Override
            public String getData() {
                Object obj = this.data_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.data_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getDataBytes() {
                Object obj = this.data_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.data_ = copyFromUtf8;
                return copyFromUtf8;
            }

            @Override
            public String getDeviceType() {
                Object obj = this.deviceType_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.deviceType_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getDeviceTypeBytes() {
                Object obj = this.deviceType_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.deviceType_ = copyFromUtf8;
                return copyFromUtf8;
            }

            @Override
            public String getDomain() {
                Object obj = this.domain_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.domain_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getDomainBytes() {
                Object obj = this.domain_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.domain_ = copyFromUtf8;
                return copyFromUtf8;
            }

            @Override
            public String getUserId() {
                Object obj = this.userId_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.userId_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getUserIdBytes() {
                Object obj = this.userId_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.userId_ = copyFromUtf8;
                return copyFromUtf8;
            }

            @Override
            public String getVerifyToken() {
                Object obj = this.verifyToken_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.verifyToken_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getVerifyTokenBytes() {
                Object obj = this.verifyToken_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.verifyToken_ = copyFromUtf8;
                return copyFromUtf8;
            }

            @Override
            public String getVersion() {
                Object obj = this.version_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.version_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getVersionBytes() {
                Object obj = this.version_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.version_ = copyFromUtf8;
                return copyFromUtf8;
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                GeneratedMessageV3.FieldAccessorTable fieldAccessorTable = internal_static_protocol_ClientMessage_fieldAccessorTable;
                fieldAccessorTable.ensureFieldAccessorsInitialized(ClientMessage.class, Builder.class);
                return fieldAccessorTable;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(com.google.protobuf.Message other) {
                if (other instanceof ClientMessage) {
                    return mergeFrom((ClientMessage) other);
                }
                super.mergeFrom(other);
                return this;
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
                return (Builder) super.mergeUnknownFields(unknownFieldSet);
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
                return (Builder) super.setUnknownFieldsProto3(unknownFieldSet);
            }

            public Builder setData(String str) {
                // Rejects null with NullPointerException; each String setter below follows the
                // same rule, and none of them checks the content.
                Objects.requireNonNull(str);
                this.data_ = str;
                onChanged();
                return this;
            }

            public Builder setDataBytes(ByteString byteString) {
                Objects.requireNonNull(byteString);
                // Validates UTF-8 and throws IllegalArgumentException on bad bytes; the other
                // Bytes setters below apply the same check, matching what the parser requires.
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.data_ = byteString;
                onChanged();
                return this;
            }

            public Builder setDeviceType(String str) {
                Objects.requireNonNull(str);
                this.deviceType_ = str;
                onChanged();
                return this;
            }

            public Builder setDeviceTypeBytes(ByteString byteString) {
                Objects.requireNonNull(byteString);
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.deviceType_ = byteString;
                onChanged();
                return this;
            }

            public Builder setDomain(String str) {
                Objects.requireNonNull(str);
                this.domain_ = str;
                onChanged();
                return this;
            }

            public Builder setDomainBytes(ByteString byteString) {
                Objects.requireNonNull(byteString);
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.domain_ = byteString;
                onChanged();
                return this;
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return (Builder) super.setField(fieldDescriptor, obj);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int i, Object obj) {
                return (Builder) super.setRepeatedField(fieldDescriptor, i, obj);
            }

            public Builder setUserId(String str) {
                Objects.requireNonNull(str);
                this.userId_ = str;
                onChanged();
                return this;
            }

            public Builder setUserIdBytes(ByteString byteString) {
                Objects.requireNonNull(byteString);
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.userId_ = byteString;
                onChanged();
                return this;
            }

            public Builder setVerifyToken(String str) {
                Objects.requireNonNull(str);
                this.verifyToken_ = str;
                onChanged();
                return this;
            }

            public Builder setVerifyTokenBytes(ByteString byteString) {
                Objects.requireNonNull(byteString);
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.verifyToken_ = byteString;
                onChanged();
                return this;
            }

            public Builder setVersion(String str) {
                Objects.requireNonNull(str);
                this.version_ = str;
                onChanged();
                return this;
            }

            public Builder setVersionBytes(ByteString byteString) {
                Objects.requireNonNull(byteString);
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.version_ = byteString;
                onChanged();
                return this;
            }

            @Override
            public Builder clone() {
                return (Builder) super.clone();
            }

            @Override
            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
                ClientMessage clientMessage = null;
                try {
                    ClientMessage clientMessage2 = (ClientMessage) ClientMessage.PARSER.parsePartialFrom(codedInputStream, extensionRegistry);
                    if (clientMessage2 != null) {
                        mergeFrom(clientMessage2);
                    }
                    return this;
                } catch (InvalidProtocolBufferException e) {
                    clientMessage = (ClientMessage) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    // Keep whatever was parsed before the failure.
                    if (clientMessage != null) {
                        mergeFrom(clientMessage);
                    }
                }
            }

            /**
             * Each non-empty field of the argument replaces the builder's value, and empty ones
             * are ignored. With a builder holding userId "u1" and a message holding userId "" and
             * domain "d", the result keeps "u1" and takes "d".
             */
            public Builder mergeFrom(ClientMessage clientMessage) {
                if (clientMessage == ClientMessage.getDefaultInstance()) {
                    return this;
                }
                if (!clientMessage.getVerifyToken().isEmpty()) {
                    this.verifyToken_ = clientMessage.verifyToken_;
                    onChanged();
                }
                if (!clientMessage.getDeviceType().isEmpty()) {
                    this.deviceType_ = clientMessage.deviceType_;
                    onChanged();
                }
                if (!clientMessage.getVersion().isEmpty()) {
                    this.version_ = clientMessage.version_;
                    onChanged();
                }
                if (!clientMessage.getUserId().isEmpty()) {
                    this.userId_ = clientMessage.userId_;
                    onChanged();
                }
                if (!clientMessage.getDomain().isEmpty()) {
                    this.domain_ = clientMessage.domain_;
                    onChanged();
                }
                if (!clientMessage.getData().isEmpty()) {
                    this.data_ = clientMessage.data_;
                    onChanged();
                }
                // Combines the argument's unknown fields with the builder's own, then calls
                // onChanged once more even when no field was copied.
                mergeUnknownFields(clientMessage.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public Builder clear() {
                // Drops unknown fields through super.clear and resets all six strings to empty,
                // giving the same state as a new builder.
                super.clear();
                this.verifyToken_ = "";
                this.deviceType_ = "";
                this.version_ = "";
                this.userId_ = "";
                this.domain_ = "";
                this.data_ = "";
                return this;
            }

            @Override
            public ClientMessage buildPartial() {
                // The unknown fields pass through the message constructor, and the six field
                // references are copied afterwards, so builder changes made later leave the
                // returned message as it is.
                ClientMessage clientMessage = new ClientMessage(this);
                clientMessage.verifyToken_ = this.verifyToken_;
                clientMessage.deviceType_ = this.deviceType_;
                clientMessage.version_ = this.version_;
                clientMessage.userId_ = this.userId_;
                clientMessage.domain_ = this.domain_;
                clientMessage.data_ = this.data_;
                onBuilt();
                return clientMessage;
            }
        }
    }

    /**
     * Read-only view shared by ClientMessage and its Builder; each string field has a String
     * getter and a Bytes getter returning the same value in UTF-8.
     */
    public interface ClientMessageOrBuilder extends com.google.protobuf.MessageOrBuilder {
        List<String> findInitializationErrors();

        @Override
        Map<Descriptors.FieldDescriptor, Object> getAllFields();

        String getData();

        ByteString getDataBytes();

        @Override
        com.google.protobuf.Message getDefaultInstanceForType();

        @Override
        Descriptors.Descriptor getDescriptorForType();

        String getDeviceType();

        ByteString getDeviceTypeBytes();

        String getDomain();

        ByteString getDomainBytes();

        @Override
        Object getField(Descriptors.FieldDescriptor fieldDescriptor);

        String getInitializationErrorString();

        Descriptors.FieldDescriptor getOneofFieldDescriptor(Descriptors.OneofDescriptor oneofDescriptor);

        Object getRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int i);

        int getRepeatedFieldCount(Descriptors.FieldDescriptor fieldDescriptor);

        @Override
        UnknownFieldSet getUnknownFields();

        String getUserId();

        ByteString getUserIdBytes();

        String getVerifyToken();

        ByteString getVerifyTokenBytes();

        String getVersion();

        ByteString getVersionBytes();

        @Override
        boolean hasField(Descriptors.FieldDescriptor fieldDescriptor);

        boolean hasOneof(Descriptors.OneofDescriptor oneofDescriptor);

        @Override
        boolean isInitialized();
    }

    /**
     * No instances are ever made; all access goes through static members and the nested types.
     */
    private WhistleWSProtocol() {
    }

    /**
     * Envelope message with a version string (1), a time string (2), an int32 messageType (3) and
     * an Any payload (4). Unlike the scalar fields, the payload has presence: a null reference
     * means absent, and hasMessage tells absent apart from an empty Any.
     */
    public static final class Message extends GeneratedMessageV3 implements MessageOrBuilder {
        public static final int MESSAGE_FIELD_NUMBER = 4;
        public static final int MESSAGE_TYPE_FIELD_NUMBER = 3;
        public static final int TIME_FIELD_NUMBER = 2;
        public static final int VERSION_FIELD_NUMBER = 1;
        private static final Message DEFAULT_INSTANCE = new Message();
        private static final Parser<Message> PARSER = new AbstractParser<Message>() {

            @Override
            public Message parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new Message(codedInputStream, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0;
        /**
         * Null until field 4 is parsed or set; getMessage hides the null by returning Any's
         * default instance.
         */
        private Any message_;
        /**
         * Zero is the default and is not written; readInt32 fills it from a varint on parse.
         */
        private int messageType_;
        private byte memoizedIsInitialized;
        private volatile Object time_;
        private volatile Object version_;

        /**
         * message_ is left at Java's default null, so a default Message reports hasMessage as
         * false.
         */
        private Message() {
            this.memoizedIsInitialized = -1;
            this.version_ = "";
            this.time_ = "";
            this.messageType_ = 0;
        }

        private Message(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        /**
         * Tags 10 and 18 are the two strings, 24 = (3 << 3) | 0 is the varint messageType and 34 =
         * (4 << 3) | 2 is the length-delimited Any; other tags are kept as unknown fields.
         */
        private Message(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            UnknownFieldSet.Builder newBuilder = UnknownFieldSet.newBuilder();

            try {
                boolean done = false;
                while (!done) {
                    int readTag = codedInputStream.readTag();

                    if (readTag == 0) {
                        done = true;
                    } else if (readTag == 10) {
                        this.version_ = codedInputStream.readStringRequireUtf8();
                    } else if (readTag == 18) {
                        this.time_ = codedInputStream.readStringRequireUtf8();
                    } else if (readTag == 24) {
                        this.messageType_ = codedInputStream.readInt32();
                    } else if (readTag == 34) {
                        // The first occurrence of field 4 is stored as read. A later one is merged
                        // into the earlier value through Any.Builder rather than replacing it,
                        // following protobuf's rule for embedded messages.
                        Any.Builder builder = null;
                        Any any = this.message_;
                        if (any != null) {
                            builder = any.toBuilder();
                        }
                        // readMessage reads a length prefix, limits parsing to that many bytes and
                        // parses an Any within them, so a length that runs past the end of the
                        // input fails as InvalidProtocolBufferException.
                        Any any2 = codedInputStream.readMessage(Any.parser(), extensionRegistry);
                        this.message_ = any2;
                        if (builder != null) {
                            builder.mergeFrom(any2);
                            this.message_ = builder.buildPartial();
                        }
                    } else if (!parseUnknownFieldProto3(codedInputStream, newBuilder, extensionRegistry, readTag)) {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = newBuilder.build();
                makeExtensionsImmutable();
            }
        }

        public static Message getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return internal_static_protocol_Message_descriptor;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Message parseDelimitedFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
        }

        public static Message parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer);
        }

        public static Parser<Message> parser() {
            return PARSER;
        }

        @Override
        public boolean equals(Object obj) {
            boolean z;
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Message)) {
                return super.equals(obj);
            }
            Message message = (Message) obj;
            // Scalar fields are compared by value, and hasMessage must agree on both sides. A
            // message with no payload and one holding an empty Any are therefore unequal, even
            // though getMessage returns equal values for both.
            if ((getVersion().equals(message.getVersion())) && (getTime().equals(message.getTime())) && (getMessageType() == message.getMessageType()) && hasMessage() == message.hasMessage()) {
                z = true;
            } else {
                z = false;
            }
            // The payloads are compared only when both are present; the Any equality covers the
            // Any's type URL and value bytes.
            if (hasMessage()) {
                z = z && getMessage().equals(message.getMessage());
            }
            if (!z || !this.unknownFields.equals(message.unknownFields)) {
                return false;
            }
            return true;
        }

        @Override
        public Message getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public Any getMessage() {
            Any any = this.message_;
            return any == null ? Any.getDefaultInstance() : any;
        }

        @Override
        public AnyOrBuilder getMessageOrBuilder() {
            return getMessage();
        }

        @Override
        public int getMessageType() {
            return this.messageType_;
        }

        @Override
        public Parser<Message> getParserForType() {
            return PARSER;
        }

        @Override
        public String getTime() {
            Object obj = this.time_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.time_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getTimeBytes() {
            Object obj = this.time_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.time_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public String getVersion() {
            Object obj = this.version_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.version_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getVersionBytes() {
            Object obj = this.version_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.version_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            GeneratedMessageV3.FieldAccessorTable fieldAccessorTable = internal_static_protocol_Message_fieldAccessorTable;
            fieldAccessorTable.ensureFieldAccessorsInitialized(Message.class, Builder.class);
            return fieldAccessorTable;
        }

        @Override
        public boolean hasMessage() {
            return this.message_ != null;
        }

        @Override
        public final boolean isInitialized() {
            byte b = this.memoizedIsInitialized;
            if (b == 1) {
                return true;
            }
            if (b == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        public Builder toBuilder() {
            // The default instance yields a fresh builder; any other message is merged in, and its
            // payload, when present, goes through mergeMessage.
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            if (!getVersionBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 1, this.version_);
            }
            if (!getTimeBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 2, this.time_);
            }
            int i = this.messageType_;
            if (i != 0) {
                codedOutputStream.writeInt32(3, i);
            }
            if (this.message_ != null) {
                // writeMessage writes the Any's size as a length prefix before its bytes, which is
                // why getSerializedSize counts the payload through computeMessageSize.
                codedOutputStream.writeMessage(4, getMessage());
            }
            this.unknownFields.writeTo(codedOutputStream);
        }

        public static Builder newBuilder(Message message) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(message);
        }

        public static Message parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistry);
        }

        public static Message parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer, extensionRegistry);
        }

        public static Message parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        @Override
        public int getSerializedSize() {
            int i = this.memoizedSize;
            if (i != -1) {
                return i;
            }
            int i2 = 0;
            if (!getVersionBytes().isEmpty()) {
                i2 = 0 + GeneratedMessageV3.computeStringSize(1, this.version_);
            }
            if (!getTimeBytes().isEmpty()) {
                i2 += GeneratedMessageV3.computeStringSize(2, this.time_);
            }
            int i3 = this.messageType_;
            if (i3 != 0) {
                i2 += CodedOutputStream.computeInt32Size(3, i3);
            }
            if (this.message_ != null) {
                // computeMessageSize counts the tag, the length prefix and the Any's own
                // serialized size, matching the bytes writeMessage emits.
                i2 += CodedOutputStream.computeMessageSize(4, getMessage());
            }
            int serializedSize = i2 + this.unknownFields.getSerializedSize();
            this.memoizedSize = serializedSize;
            return serializedSize;
        }

        @Override
        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            // Mixes the descriptor hash with version, time and messageType by the same 37 and 53
            // scheme, adding messageType as a plain int.
            int hashCode = ((((((((((((getDescriptor().hashCode() + 779) * 37) + 1) * 53) + getVersion().hashCode()) * 37) + 2) * 53) + getTime().hashCode()) * 37) + 3) * 53) + getMessageType();
            // The payload is folded in only when present, so an absent payload and an empty one
            // normally hash differently, consistent with equals.
            if (hasMessage()) {
                // Passes the running hash and the constants 37, 4 and 53 to
                // TextHelper.computeIntFormula; the payload's hash is then added to that result.
                int combined = TextHelper.computeIntFormula(hashCode, 37, 4, 53);
                hashCode = getMessage().hashCode() + combined;
            }
            // Finishes by multiplying by 29 and adding the unknown fields' hash; a final value of
            // 0 is recomputed on each call because 0 marks the cache as empty.
            int hashCode2 = (hashCode * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hashCode2;
            return hashCode2;
        }

        public static Message parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistry);
        }

        public static Message parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            // Parses a whole byte array, the nested Any included, in one pass; an error anywhere,
            // inside the payload as well, throws InvalidProtocolBufferException.
            return PARSER.parseFrom(bArr);
        }

        public static Message parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bArr, extensionRegistry);
        }

        public static Message parseFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
        }

        public static Message parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistry);
        }

        public static Message parseFrom(CodedInputStream codedInputStream) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
        }

        public static Message parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistry);
        }

        /**
         * Mutable counterpart of Message. The payload lives in one of two places: message_ holds a
         * plain Any until getMessageBuilder is first called, after which messageBuilder_ owns it
         * and message_ stays null.
         */
        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements MessageOrBuilder {
            /**
             * Created lazily by getMessageFieldBuilder; once it exists, the getters, setMessage,
             * mergeMessage and buildPartial all go through it instead of message_.
             */
            private SingleFieldBuilderV3<Any, Any.Builder, AnyOrBuilder> messageBuilder_;
            private Any message_;
            private int messageType_;
            private Object time_;
            private Object version_;

            private Builder() {
                this.message_ = null;
                this.version_ = "";
                this.time_ = "";
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.message_ = null;
                this.version_ = "";
                this.time_ = "";
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return internal_static_protocol_Message_descriptor;
            }

            /**
             * Moves the current payload, or Any's default instance when none is set, into a new
             * SingleFieldBuilderV3 and then nulls message_, so the value is never held in both
             * places. isClean() tells the field builder whether this builder currently has changes
             * not yet built.
             */
            private SingleFieldBuilderV3<Any, Any.Builder, AnyOrBuilder> getMessageFieldBuilder() {
                if (this.messageBuilder_ == null) {
                    this.messageBuilder_ = new SingleFieldBuilderV3<>(getMessage(), getParentForChildren(), isClean());
                    this.message_ = null;
                }
                return this.messageBuilder_;
            }

            private void maybeForceBuilderInitialization() {
                boolean unused = Message.alwaysUseFieldBuilders;
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return (Builder) super.addRepeatedField(fieldDescriptor, obj);
            }

            @Override
            public Message build() {
                Message buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException(buildPartial);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
                return (Builder) super.clearField(fieldDescriptor);
            }

            public Builder clearMessage() {
                // Resets the payload in whichever mode is active. In builder mode, both holders
                // are nulled, so the next access starts again in plain mode with no payload.
                if (this.messageBuilder_ == null) {
                    this.message_ = null;
                    onChanged();
                } else {
                    this.message_ = null;
                    this.messageBuilder_ = null;
                }
                return this;
            }

            public Builder clearMessageType() {
                // Resets the type to 0, which writeTo treats as unset.
                this.messageType_ = 0;
                onChanged();
                return this;
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
                return (Builder) super.clearOneof(oneofDescriptor);
            }

            public Builder clearTime() {
                // Clearing version or time restores the default instance's empty value rather than
                // null.
                this.time_ = Message.getDefaultInstance().getTime();
                onChanged();
                return this;
            }

            public Builder clearVersion() {
                this.version_ = Message.getDefaultInstance().getVersion();
                onChanged();
                return this;
            }

            @Override
            public Message getDefaultInstanceForType() {
                return Message.getDefaultInstance();
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return internal_static_protocol_Message_descriptor;
            }

            @Override
            public Any getMessage() {
                SingleFieldBuilderV3<Any, Any.Builder, AnyOrBuilder> singleFieldBuilder = this.messageBuilder_;
                if (singleFieldBuilder == null) {
                    Any any = this.message_;
                    return any == null ? Any.getDefaultInstance() : any;
                }
                return singleFieldBuilder.getMessage();
            }

            /**
             * Hands out a live Any.Builder whose later edits show up in the next build. Calling it
             * switches to builder mode, and from then on hasMessage is true even if nothing is
             * edited.
             */
            public Any.Builder getMessageBuilder() {
                onChanged();
                return (Any.Builder) getMessageFieldBuilder().getBuilder();
            }

            @Override
            public AnyOrBuilder getMessageOrBuilder() {
                SingleFieldBuilderV3<Any, Any.Builder, AnyOrBuilder> singleFieldBuilder = this.messageBuilder_;
                if (singleFieldBuilder != null) {
                    return singleFieldBuilder.getMessageOrBuilder();
                }
                Any any = this.message_;
                return any == null ? Any.getDefaultInstance() : any;
            }

            @Override
            public int getMessageType() {
                return this.messageType_;
            }

            @Override
            public String getTime() {
                Object obj = this.time_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.time_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getTimeBytes() {
                Object obj = this.time_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.time_ = copyFromUtf8;
                return copyFromUtf8;
            }

            @Override
            public String getVersion() {
                Object obj = this.version_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.version_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getVersionBytes() {
                Object obj = this.version_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.version_ = copyFromUtf8;
                return copyFromUtf8;
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                GeneratedMessageV3.FieldAccessorTable fieldAccessorTable = internal_static_protocol_Message_fieldAccessorTable;
                fieldAccessorTable.ensureFieldAccessorsInitialized(Message.class, Builder.class);
                return fieldAccessorTable;
            }

            @Override
            public boolean hasMessage() {
                // True when either holder is non-null, so an Any.Builder obtained from
                // getMessageBuilder counts as a payload until clearMessage or clear runs.
                return (this.messageBuilder_ == null && this.message_ == null) ? false : true;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(com.google.protobuf.Message other) {
                if (other instanceof Message) {
                    return mergeFrom((Message) other);
                }
                super.mergeFrom(other);
                return this;
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
                return (Builder) super.mergeUnknownFields(unknownFieldSet);
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
                return (Builder) super.setUnknownFieldsProto3(unknownFieldSet);
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return (Builder) super.setField(fieldDescriptor, obj);
            }

            public Builder setMessageType(int i) {
                // Stores any int; negative values cost 10 bytes on the wire, and 0 is not written
                // at all.
                this.messageType_ = i;
                onChanged();
                return this;
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int i, Object obj) {
                return (Builder) super.setRepeatedField(fieldDescriptor, i, obj);
            }

            public Builder setTime(String str) {
                // The version and time setters below follow the same rules as in the other
                // builders: null throws NullPointerException, and the Bytes forms must be valid
                // UTF-8 or throw IllegalArgumentException.
                Objects.requireNonNull(str);
                this.time_ = str;
                onChanged();
                return this;
            }

            public Builder setTimeBytes(ByteString byteString) {
                Objects.requireNonNull(byteString);
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.time_ = byteString;
                onChanged();
                return this;
            }

            public Builder setVersion(String str) {
                Objects.requireNonNull(str);
                this.version_ = str;
                onChanged();
                return this;
            }

            public Builder setVersionBytes(ByteString byteString) {
                Objects.requireNonNull(byteString);
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.version_ = byteString;
                onChanged();
                return this;
            }

            @Override
            public Builder clone() {
                return (Builder) super.clone();
            }

            @Override
            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
                Message message = null;
                try {
                    Message message2 = (Message) Message.PARSER.parsePartialFrom(codedInputStream, extensionRegistry);
                    if (message2 != null) {
                        mergeFrom(message2);
                    }
                    return this;
                } catch (InvalidProtocolBufferException e) {
                    message = (Message) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    // Keep whatever was parsed before the failure.
                    if (message != null) {
                        mergeFrom(message);
                    }
                }
            }

            /**
             * Non-empty strings and a non-zero type overwrite the builder's values. A present
             * payload is merged through mergeMessage, so the builder keeps a payload it already
             * holds and folds in the incoming one.
             */
            public Builder mergeFrom(Message message) {
                if (message == Message.getDefaultInstance()) {
                    return this;
                }
                if (!message.getVersion().isEmpty()) {
                    this.version_ = message.version_;
                    onChanged();
                }
                if (!message.getTime().isEmpty()) {
                    this.time_ = message.time_;
                    onChanged();
                }
                if (message.getMessageType() != 0) {
                    setMessageType(message.getMessageType());
                }
                if (message.hasMessage()) {
                    mergeMessage(message.getMessage());
                }
                mergeUnknownFields(message.unknownFields);
                onChanged();
                return this;
            }

            /**
             * In plain mode with an existing payload, the argument is merged into a copy of it and
             * the copy replaces it; with none, the argument is stored as it is. In builder mode,
             * the merge goes to the field builder.
             */
            public Builder mergeMessage(Any any) {
                SingleFieldBuilderV3<Any, Any.Builder, AnyOrBuilder> singleFieldBuilder = this.messageBuilder_;
                if (singleFieldBuilder == null) {
                    Any any2 = this.message_;
                    if (any2 != null) {
                        // Any.newBuilder(existing) starts from a copy of the current payload, so
                        // the Any previously stored is left as it was.
                        Any.Builder builder = Any.newBuilder(any2);
                        builder.mergeFrom(any);
                        this.message_ = builder.buildPartial();
                    } else {
                        this.message_ = any;
                    }
                    onChanged();
                } else {
                    singleFieldBuilder.mergeFrom(any);
                }
                return this;
            }

            @Override
            public Builder clear() {
                // Resets the strings and the type, and drops the payload in either mode, nulling
                // messageBuilder_ as well so that the next access starts in plain mode.
                super.clear();
                this.version_ = "";
                this.time_ = "";
                this.messageType_ = 0;
                if (this.messageBuilder_ == null) {
                    this.message_ = null;
                } else {
                    this.message_ = null;
                    this.messageBuilder_ = null;
                }
                return this;
            }

            @Override
            public Message buildPartial() {
                Any any;
                Message message = new Message(this);
                message.version_ = this.version_;
                message.time_ = this.time_;
                message.messageType_ = this.messageType_;
                SingleFieldBuilderV3<Any, Any.Builder, AnyOrBuilder> singleFieldBuilder = this.messageBuilder_;
                if (singleFieldBuilder == null) {
                    any = this.message_;
                } else {
                    any = singleFieldBuilder.build();
                }
                message.message_ = any;
                onBuilt();
                return message;
            }

            /**
             * In plain mode a null argument throws NullPointerException before anything changes;
             * in builder mode the value is handed to the field builder.
             */
            public Builder setMessage(Any any) {
                SingleFieldBuilderV3<Any, Any.Builder, AnyOrBuilder> singleFieldBuilder = this.messageBuilder_;
                if (singleFieldBuilder == null) {
                    Objects.requireNonNull(any);
                    this.message_ = any;
                    onChanged();
                } else {
                    singleFieldBuilder.setMessage(any);
                }
                return this;
            }

            /**
             * Calls build on the given Any.Builder at once, so edits made to that builder
             * afterwards do not reach this one.
             */
            public Builder setMessage(Any.Builder builder) {
                SingleFieldBuilderV3<Any, Any.Builder, AnyOrBuilder> singleFieldBuilder = this.messageBuilder_;
                if (singleFieldBuilder == null) {
                    this.message_ = builder.build();
                    onChanged();
                } else {
                    singleFieldBuilder.setMessage(builder.build());
                }
                return this;
            }
        }
    }

    /**
     * Read-only view shared by Message and its Builder. getMessage never returns null, so
     * hasMessage is the way to test for a payload.
     */
    public interface MessageOrBuilder extends com.google.protobuf.MessageOrBuilder {
        List<String> findInitializationErrors();

        @Override
        Map<Descriptors.FieldDescriptor, Object> getAllFields();

        @Override
        com.google.protobuf.Message getDefaultInstanceForType();

        @Override
        Descriptors.Descriptor getDescriptorForType();

        @Override
        Object getField(Descriptors.FieldDescriptor fieldDescriptor);

        String getInitializationErrorString();

        Any getMessage();

        AnyOrBuilder getMessageOrBuilder();

        int getMessageType();

        Descriptors.FieldDescriptor getOneofFieldDescriptor(Descriptors.OneofDescriptor oneofDescriptor);

        Object getRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int i);

        int getRepeatedFieldCount(Descriptors.FieldDescriptor fieldDescriptor);

        String getTime();

        ByteString getTimeBytes();

        @Override
        UnknownFieldSet getUnknownFields();

        String getVersion();

        ByteString getVersionBytes();

        @Override
        boolean hasField(Descriptors.FieldDescriptor fieldDescriptor);

        boolean hasMessage();

        boolean hasOneof(Descriptors.OneofDescriptor oneofDescriptor);

        @Override
        boolean isInitialized();
    }

    /**
     * Casts to the lite overload, whose body is empty, so calling either overload leaves the
     * registry as it was.
     */
    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    /**
     * Returns the descriptor stored by the assigner during static initialisation; the nested
     * getDescriptor methods return its message types as fetched there by index.
     */
    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

}
